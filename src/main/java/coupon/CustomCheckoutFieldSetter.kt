/*
 * Callable as (String) -> Unit: each call replaces the wrapped custom checkout field's userInput
 * with the given value.
 */
package coupon

import app.vallelia.android.network.models.checkoutFields.CustomCheckoutField

class CustomCheckoutFieldSetter(private val checkoutField: CustomCheckoutField) :
    (String) -> Unit {
    override fun invoke(value: String) {
        checkoutField.userInput = value
    }
}
