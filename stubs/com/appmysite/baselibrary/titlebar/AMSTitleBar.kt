// Stand-in for the base UI library's title bar (com.appmysite.baselibrary), which is not served:
// a row with a left button, the heading and a right button, each reported to the listener.
package com.appmysite.baselibrary.titlebar

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import titlebar.CouponView

class AMSTitleBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    enum class LeftButton { BACK, MENU, NONE }
    enum class RightButton { CART, NONE }
    class MenuItem

    private val left = Button(context).apply { visibility = View.GONE }
    val heading = TextView(context).apply { textSize = 20f }
    private val right = Button(context).apply { visibility = View.GONE }
    var backgroundView: View? = this
    private var listener: CouponView? = null
    private var leftButton = LeftButton.NONE
    private var rightButton = RightButton.NONE

    init {
        gravity = Gravity.CENTER_VERTICAL
        addView(left)
        addView(heading, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(right)
        left.setOnClickListener { listener?.onTitleBarButtonClick(leftButton) }
        right.setOnClickListener { listener?.onTitleBarRightClick(rightButton) }
    }

    fun setTitleBarHeading(title: String) {
        heading.text = title
    }

    fun setTitleBarListener(listener: CouponView) {
        this.listener = listener
    }

    fun setLeftButton(button: LeftButton) {
        leftButton = button
        left.text = button.name
        left.visibility = if (button == LeftButton.NONE) View.GONE else View.VISIBLE
    }

    fun setRightButton(button: RightButton) {
        rightButton = button
        right.text = button.name
        right.visibility = if (button == RightButton.NONE) View.GONE else View.VISIBLE
    }

    fun setTitleBackgroundColor(color: Int) = setBackgroundColor(color)
}
