// Stand-in for the base UI library's web-view title bar (com.appmysite.baselibrary), which is not
// served: BACK and MENU buttons reported to its listener.
package com.appmysite.baselibrary.titlebar

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import android.widget.LinearLayout
import coupon.ViewClickListener

interface AMSWebViewTitleBarListener {
    fun onTitleBarClick(button: AMSTitleBar.LeftButton)
}

class AMSWebViewTitleBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    var listener: AMSWebViewTitleBarListener? = null
    val back = Button(context).apply { text = "BACK"; setOnClickListener { listener?.onTitleBarClick(AMSTitleBar.LeftButton.BACK) } }
    val menu = Button(context).apply { text = "MENU"; setOnClickListener(ViewClickListener(this@AMSWebViewTitleBar, 8)) }

    init {
        addView(back)
        addView(menu)
    }
}
