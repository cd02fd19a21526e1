/*
 * Plain product fields named as in the server JSON, e.g. on_sale and regular_price; prices are
 * kept as text, and id defaults to 0.
 */
package app.vallelia.android.network.models.asyncDashboard

/** A product. */
class Value {
    var id: Int = 0
    var name: String? = null
    var permalink: String? = null
    var on_sale: Boolean? = null
    var price: String? = null
    var regular_price: String? = null
    var categories: List<Category>? = null
    var images: List<Image>? = null
}

/** A category a product belongs to. */
class Category {
    var id: Int = 0
    var name: String? = null
}
