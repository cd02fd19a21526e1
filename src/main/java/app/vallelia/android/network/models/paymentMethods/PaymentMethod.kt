/*
 * Plain holder; enabled starts false until the JSON sets it.
 */
package app.vallelia.android.network.models.paymentMethods

class PaymentMethod {
    var id: String = ""
    var title: String = ""
    var enabled: Boolean = false
}
