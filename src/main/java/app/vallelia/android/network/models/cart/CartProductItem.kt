/*
 * Holds one cart line as display texts plus its product; quantity starts at 1 and value may be
 * null.
 */
package app.vallelia.android.network.models.cart

import app.vallelia.android.network.models.asyncDashboard.Value

/** A line of the cart. price and oldPrice are display texts (digits are filtered out of them). */
class CartProductItem {
    var price: String = ""
    var oldPrice: String = ""
    var quantity: Int = 1
    var value: Value? = null
}
