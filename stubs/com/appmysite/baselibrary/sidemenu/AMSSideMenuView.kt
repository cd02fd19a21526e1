// Stand-in for the base UI library's side menu (com.appmysite.baselibrary), which is not served:
// a panel over the screen that lists the menu with the app's MenuAdapter; a tap outside closes it.
package com.appmysite.baselibrary.sidemenu

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import coupon.ViewClickListener
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.pagedetail.ui.MenuAdapter
import app.pagedetail.ui.PageListItem

interface AMSSideMenuListener {
    fun onSideMenuClick()
}

class AMSSideMenuView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    var listener: AMSSideMenuListener? = null
    val close = Button(context).apply { text = "Close"; setOnClickListener(ViewClickListener(this@AMSSideMenuView, 7)) }
    val list = RecyclerView(context).apply {
        layoutManager = LinearLayoutManager(context)
        setBackgroundColor(Color.WHITE)
    }

    init {
        visibility = View.GONE
        setBackgroundColor(Color.argb(96, 0, 0, 0))
        addView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
            addView(close)
            addView(list)
        }, LayoutParams((resources.displayMetrics.widthPixels * 0.75).toInt(), LayoutParams.MATCH_PARENT))
        setOnClickListener { visibility = View.GONE }
    }

    /** Lists [items], nested ones under their parents; a tap on a top-level item closes the menu and reports it. */
    fun setMenuItems(items: List<PageListItem>, onItemClick: (PageListItem) -> Unit) {
        list.adapter = MenuAdapter(items, context, 0) { visibility = View.GONE; onItemClick(it) }
    }

    fun open() {
        visibility = View.VISIBLE
    }
}
