/*
 * Stores each string passed in as the given checkout field's user input.
 */
package coupon

import app.vallelia.android.network.models.checkoutFields.CustomCheckoutField

class CheckoutFieldInputLambda(
    val field: CustomCheckoutField
) : (String) -> Unit {
    override fun invoke(data: String) {
        field.userInput = data
    }
}
