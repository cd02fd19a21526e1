/*
 * A screen implements it to see each categories request's CouponResult as it returns, apart from
 * the paged items.
 */
package app.vallelia.android.listener

import app.vallelia.android.network.models.blogCategories.BlogCategories
import app.vallelia.android.result.CouponResult

/** Told the server's answer for each page of categories, an error included. */
interface CategoryListener {
    fun onCategoriesLoaded(result: CouponResult<BlogCategories>)
}
