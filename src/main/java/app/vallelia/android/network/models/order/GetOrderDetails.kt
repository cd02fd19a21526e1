/*
 * Both fields are sent as text, the order id included.
 */
package app.vallelia.android.network.models.order

/** Request body asking for one order. */
class GetOrderDetails {
    var order_id: String = ""
    var order_key: String = ""
}
