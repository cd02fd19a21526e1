/*
 * Models one cart line under coupon rules: the product, quantity and base price, plus the coupons
 * currently on it and the codes barred from it.
 */
package app.vallelia.android.network.models.cart

import app.vallelia.android.network.models.asyncDashboard.Value

/** One coupon on a cart line: its code, discount type, amount and description. */
class CouponProperties(val code: String, val type: String, var amount: String, val description: String)

/**
 * A cart line with the coupons that apply to it and the price they bring it to. A coupon removed
 * from the line stays off it: a later rule of ApplyCouponFragment cannot add it back.
 */
class CouponsAppliedProduct(val product: Value, val quantity: Int, var basePrice: Double, val priceFound: Boolean) {
    val coupons = ArrayList<CouponProperties>()
    private val excluded = HashSet<String>()
    /**
     * Starts at 0.0; nothing in this class computes it.
     */
    var discountedPrice = 0.0
    val onSale get() = product.on_sale == true

    fun addCoupons(code: String, type: String, amount: String, description: String) {
        // Duplicate codes are dropped: adding "SAVE10" twice leaves a single entry.
        if (code !in excluded && coupons.none { it.code == code }) coupons.add(CouponProperties(code, type, amount, description))
    }

    fun removeCoupons(code: String) {
        // Recording the code before removing it is what blocks a later addCoupons with the same
        // code.
        excluded.add(code)
        coupons.removeAll { it.code == code }
    }

    /**
     * Clears coupons but not excluded, so codes removed earlier stay blocked after a clear.
     */
    fun removeAllCoupons() = coupons.clear()
}
