// Stand-in for the base UI library's category list (com.appmysite.baselibrary), which is not
// served: a title bar with a cart badge, ad slots and one row per category it is given; a row tap
// opens the category, its "›" button the subcategories.
package com.appmysite.baselibrary.custompages

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import app.pagedetail.ui.PageListItem
import com.appmysite.baselibrary.titlebar.AMSTitleBar
import pagedetail.PageDetailListener
import titlebar.CouponView

class AMSCustomCategoryListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    val titleBar = AMSTitleBar(context)
    val cartBadge = TextView(context)
    val topAdView = LinearLayout(context)
    val list = LinearLayout(context).apply { orientation = VERTICAL }
    val bottomAdView = LinearLayout(context)
    private var listener: PageDetailListener? = null

    init {
        orientation = VERTICAL
        listOf(titleBar, cartBadge, topAdView, list, bottomAdView).forEach(::addView)
        titleBar.setTitleBarListener(object : CouponView {
            override fun onTitleBarButtonClick(button: AMSTitleBar.LeftButton?) {
                button?.let { listener?.onLeftButtonClick(it) }
            }

            override fun onTitleBarRightClick(buttonRight: AMSTitleBar.RightButton?) {
                buttonRight?.let { listener?.onTitleBarButtonClick(it) }
            }
        })
    }

    fun setPageListener(listener: PageDetailListener) {
        this.listener = listener
    }

    fun setTitleHeading(title: String) = titleBar.setTitleBarHeading(title)
    fun setLeftButton(button: AMSTitleBar.LeftButton) = titleBar.setLeftButton(button)
    fun setRightButton(button: AMSTitleBar.RightButton) = titleBar.setRightButton(button)

    fun setCartBadge(visibility: Int, count: String) {
        cartBadge.visibility = visibility
        cartBadge.text = count
    }

    fun updateCategoryList(items: List<PageListItem>) {
        list.removeAllViews()
        items.forEach { item ->
            val row = LinearLayout(context)
            row.addView(TextView(context).apply { text = item.title }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            if (!item.children.isNullOrEmpty()) {
                row.addView(Button(context).apply { text = "›"; setOnClickListener { listener?.onSubCategoriesClick(item) } })
            }
            row.setOnClickListener { listener?.onCategoryClick(item) }
            list.addView(row)
        }
    }
}
