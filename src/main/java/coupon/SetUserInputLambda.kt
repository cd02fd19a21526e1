/*
 * Function object that stores each string it receives as the user input of one custom checkout
 * field.
 */
package coupon

import app.vallelia.android.network.models.checkoutFields.CustomCheckoutField

 class SetUserInputLambda( val checkoutField: CustomCheckoutField) :  Function1<String, Unit> {
    override fun invoke(data: String) {
        checkoutField.setUserInput(data)
    }
}
