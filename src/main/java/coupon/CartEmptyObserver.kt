/*
 * Reacts to a Boolean lifecycle Observer signal by syncing the cart bottom bar and the activity's
 * cart badge with the current item count; false values are ignored.
 */
package coupon

import android.view.View
import androidx.lifecycle.Observer
import app.vallelia.android.network.models.cart.CartProductItem
import app.vallelia.android.ui.activities.HomeActivity
import databinding.FragmentCartBinding

class CartEmptyObserver(val cartItems: ArrayList<CartProductItem>, val fragment: CartFragment) : Observer<Boolean> {
    override fun onChanged(value: Boolean) {
        if (value) {
            val cartData = cartItems
            // Both branches send the same count to the activity; only the bar's visibility
            // differs. For example, 0 items hides the bar and shows "0".
            if (cartData.size == 0) {
                (fragment.binding as FragmentCartBinding).bottomBar.update(View.GONE, cartData.size.toString())
                (fragment.activity as HomeActivity).setCartCount(cartData.size.toString())
            } else {
                (fragment.binding as FragmentCartBinding).bottomBar.update(View.VISIBLE, cartData.size.toString())
                (fragment.activity as HomeActivity).setCartCount(cartData.size.toString())
            }
        }
    }
}
