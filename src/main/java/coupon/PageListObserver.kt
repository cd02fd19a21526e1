/*
 * Turns the page list result into PageListItem rows for the fragment's page list view and keeps
 * them in pageItems; a timed-out request shows the timeout image instead.
 */
package coupon

import androidx.lifecycle.Observer
import app.pagedetail.ui.PageListItem
import app.vallelia.android.network.models.customApi.pages.CustomPageList
import app.vallelia.android.result.CouponResult
import utils.ViewUtils

/** Lists the custom post types or terms on the page list; a timeout shows the retry image. */
class PageListObserver(val fragment: PageListFragment) : Observer<CouponResult<CustomPageList>> {
    override fun onChanged(value: CouponResult<CustomPageList>) {
        when (value) {
            is CouponResult.CouponSuccess -> {
                // Replaces pageItems as a whole; each id becomes its string form and each name is
                // rendered from HTML.
                fragment.pageItems = ArrayList(value.data.map { PageListItem().apply { id = it.id.toString(); title = ViewUtils.fromHtml(it.name) } })
                fragment.binding.amsPageListView.updatePageList(fragment.pageItems)
            }
            is CouponResult.CouponError -> if (value.timeout) ViewUtils.show(fragment.binding.ivTimeout)
        }
    }
}
