/*
 * Holds the price format ApiData stores under "store_settings"; number_of_decimals defaults to 2,
 * while the symbol, separators and custom fields may be null.
 */
package app.vallelia.android.network.models.settings

import app.vallelia.android.network.models.checkoutFields.CustomCheckoutField

/** The store's price format. */
class StoreSettings {
    var currency_symbol: String? = null
    /** "left", "right", "left_space" or "right_space" */
    var currency_position: String? = null
    var thousand_separator: String? = null
    var decimal_separator: String? = null
    var number_of_decimals: Int = 2
    /** The extra fields the order step asks for. */
    var custom_checkout_fields: List<CustomCheckoutField>? = null
}
