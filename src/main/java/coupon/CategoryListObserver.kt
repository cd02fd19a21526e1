/*
 * Turns the blog categories answer into page-list items, keeps them on PageListFragment and hands
 * them to its list view.
 */
package coupon

import androidx.lifecycle.Observer
import app.pagedetail.ui.PageListItem
import app.vallelia.android.network.models.blogCategories.BlogCategories
import app.vallelia.android.result.CouponResult
import utils.ViewUtils

/** Lists the blog categories on the page list; a timeout shows the retry image. */
class CategoryListObserver(val fragment: PageListFragment) : Observer<CouponResult<BlogCategories>> {
    override fun onChanged(value: CouponResult<BlogCategories>) {
        when (value) {
            is CouponResult.CouponSuccess -> {
                // The list is replaced, not appended, and names pass through fromHtml; an error
                // without a timeout changes nothing.
                fragment.pageItems = ArrayList(value.data.map { PageListItem().apply { id = it.id.toString(); title = ViewUtils.fromHtml(it.name) } })
                fragment.binding.amsPageListView.updatePageList(fragment.pageItems)
            }
            is CouponResult.CouponError -> if (value.timeout) ViewUtils.show(fragment.binding.ivTimeout)
        }
    }
}
