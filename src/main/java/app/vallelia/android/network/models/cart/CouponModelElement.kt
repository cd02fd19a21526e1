/*
 * Mirrors the coupon JSON with its restrictions: amounts as texts, limits as nullable numbers, and
 * id lists for included and excluded products and categories.
 */
package app.vallelia.android.network.models.cart

/** A coupon as the server gives it. youSaved is filled in by the app, not sent by the server. */
class CouponModelElement {
    var code: String? = null
    var amount: String? = null
    var discount_type: String? = null
    var description: String? = null
    var minimum_amount: String? = null
    var maximum_amount: String? = null
    var individual_use: Boolean? = null
    var exclude_sale_items: Boolean? = null
    var free_shipping: Boolean? = null
    var product_ids: List<Int>? = null
    var excluded_product_ids: List<Int>? = null
    var product_categories: List<Int>? = null
    var excluded_product_categories: List<Int>? = null
    var usage_limit: Int? = null
    var usage_limit_per_user: Int? = null
    var usage_count: Int? = null
    var used_by: List<String>? = null
    var email_restrictions: List<String>? = null
    /**
     * Starts at 0.0 for every coupon read from the server.
     */
    var youSaved: Double = 0.0
}
