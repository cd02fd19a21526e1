/*
 * One call arrives per loaded page, with the PagesData wrapped in a CouponResult.
 */
package app.vallelia.android.listener

import app.vallelia.android.network.models.pagesData.PagesData
import app.vallelia.android.result.CouponResult

/** Told the server's answer for each page of the pages list, an error included. */
interface PagesListener {
    fun onPagesLoaded(result: CouponResult<PagesData>)
}
