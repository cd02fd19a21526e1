/*
 * Plain ad slot holders; every field may be null, so each slot needs checking before use.
 */
package app.vallelia.android.network.models.defaultData

/** An ad slot of the product categories page. */
class ProductCategoryPageAd {
    var ad_unit_id: String? = null
}

/** An ad slot of the page lists. */
class PageListsAd {
    var ad_unit_id: String? = null
    var ad_position: String? = null
}
