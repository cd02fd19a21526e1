package app.vallelia.android.network.models.productCategory

/** The top-level product categories. */
class ProductCategoryResponse : ArrayList<Children>()
