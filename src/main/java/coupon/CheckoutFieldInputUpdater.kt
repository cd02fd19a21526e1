/*
 * Callback that stores each text value it receives as the checkout field's user input.
 */
package coupon

import app.vallelia.android.network.models.checkoutFields.CustomCheckoutField

class CheckoutFieldInputUpdater(val field: CustomCheckoutField) : Function1<String, Unit> {
    override fun invoke(data: String) {
        field.userInput = data
    }
}
