/*
 * Price travels as text; quantity defaults to 1 and product_id to 0.
 */
package app.vallelia.android.network.models.rewards

/** Request body asking what discount the reward points give on a product line. */
class EffectiveRewardsDiscountModel {
    var product_id: Int = 0
    var price: String = ""
    var quantity: Int = 1
}
