// Stand-in for the base UI library's page list (com.appmysite.baselibrary), which is not served:
// a title bar, ad slots and one row per page or category it is given, each tap reported.
package com.appmysite.baselibrary.custompages

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import app.pagedetail.ui.PageListItem
import app.pagedetail.ui.PageListListener
import com.appmysite.baselibrary.titlebar.AMSTitleBar
import titlebar.CouponView

class AMSCustomPageListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    val titleBar = AMSTitleBar(context)
    val topAdView = LinearLayout(context)
    val list = LinearLayout(context).apply { orientation = VERTICAL }
    val bottomAdView = LinearLayout(context)
    private var listener: PageListListener? = null

    init {
        orientation = VERTICAL
        listOf(titleBar, topAdView, list, bottomAdView).forEach(::addView)
        titleBar.setTitleBarListener(object : CouponView {
            override fun onTitleBarButtonClick(button: AMSTitleBar.LeftButton?) {
                button?.let { listener?.onTitleBarAction(it) }
            }
        })
    }

    fun setPageListener(listener: PageListListener) {
        this.listener = listener
    }

    fun setTitleHeading(title: String) = titleBar.setTitleBarHeading(title)
    fun setLeftButton(button: AMSTitleBar.LeftButton) = titleBar.setLeftButton(button)

    fun updatePageList(items: List<PageListItem>) {
        list.removeAllViews()
        items.forEach { item ->
            list.addView(TextView(context).apply {
                text = item.title
                setOnClickListener { listener?.onCategoryClick(item) }
            })
        }
    }
}
