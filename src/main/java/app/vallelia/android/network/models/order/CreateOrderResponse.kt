/*
 * Mirrors a created order as plain holders: the order itself, its product lines, and billing and
 * shipping addresses, all keyed as in the server JSON.
 */
package app.vallelia.android.network.models.order

/** An order as the server gives it back once created. Amounts are decimal texts. */
class CreateOrderResponse {
    var id: Int = 0
    var status: String? = null
    /** e.g. "2024-05-01T10:20:30" */
    var date_created: String? = null
    var payment_method_title: String? = null
    var currency_symbol: String? = null
    var line_items: List<LineItem>? = null
    var billing: Billing? = null
    var shipping: Shipping? = null
    var customer_note: String? = null
    var total: String? = null
    var shipping_total: String? = null
    var total_tax: String? = null
    var discount_total: String? = null
}

/** A product line of an order. */
class LineItem {
    /**
     * Defaults to 0 when the JSON omits it.
     */
    var product_id: Int = 0
    var name: String? = null
    var quantity: Int = 0
    /**
     * The line's total as text; LineItemsAdapter prints it after the currency symbol unchanged.
     */
    var total: String? = null
}

/**
 * Also reused by UserProfileData through a typealias.
 */
class Billing {
    var first_name: String? = null
    var last_name: String? = null
    var company: String? = null
    var email: String? = null
    var phone: String? = null
    var address_1: String? = null
    var address_2: String? = null
    var city: String? = null
    var state: String? = null
    var country: String? = null
    var postcode: String? = null
}

/**
 * Same fields as Billing except email.
 */
class Shipping {
    var first_name: String? = null
    var last_name: String? = null
    var company: String? = null
    var phone: String? = null
    var address_1: String? = null
    var address_2: String? = null
    var city: String? = null
    var state: String? = null
    var country: String? = null
    var postcode: String? = null
}
