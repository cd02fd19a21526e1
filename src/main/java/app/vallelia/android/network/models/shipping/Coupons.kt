/*
 * Code and amount both travel as text.
 */
package app.vallelia.android.network.models.shipping

/** A free-shipping coupon taken into the shipping request. */
class Coupons {
    var code: String = ""
    var amount: String = ""
}
