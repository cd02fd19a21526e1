/*
 * Shows or hides the cart's bottom bar and writes the item count into the cart_items string, on a
 * child TextView with id tv_item_count.
 */
package coupon

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import app.vallelia.android.R

/** The cart's bottom bar: the item count over the coupon and order buttons. */
class CartBottomBar(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    fun update(visibility: Int, count: String) {
        this.visibility = visibility
        findViewById<TextView>(R.id.tv_item_count).text = context.getString(R.string.cart_items, count)
    }
}
