/*
 * Looks up the cart screen's views by id once, while the binding is built from an already inflated
 * root.
 */
package databinding

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import app.vallelia.android.R
import coupon.CartBottomBar
import com.appmysite.baselibrary.titlebar.AMSTitleBar

/**
 * root must contain every id below with a matching view type; a missing id throws
 * NullPointerException and a wrong type throws ClassCastException during construction.
 */
class FragmentCartBinding(override val root: View) : ViewBinding {
    val titleBar: AMSTitleBar = root.findViewById(R.id.ams_title_bar)
    val lines: LinearLayout = root.findViewById(R.id.ll_cart_lines)
    val tvTotal: TextView = root.findViewById(R.id.tv_total)
    val btnCoupon: Button = root.findViewById(R.id.btn_coupon)
    val btnPlaceOrder: Button = root.findViewById(R.id.btn_place_order)
    val bottomBar: CartBottomBar = root.findViewById(R.id.cart_bottom_bar)
    val tvFreeShipping: TextView = root.findViewById(R.id.tv_free_shipping)
    val checkoutFields: LinearLayout = root.findViewById(R.id.ll_checkout_fields)
}
