/*
 * Turns the page-detail result into screen content for a PostDetailFragment. On success with at
 * least one page, a theme setting decides between opening the first page's link in a
 * WebViewFragment, which replaces this fragment, and filling a PageDetailAdapter with a title row
 * and an HTML body row. An error shows the timeout image only when it was caused by a timeout, and
 * the progress bar is hidden for either result.
 */
package coupon

import android.os.Bundle
import androidx.lifecycle.Observer
import app.vallelia.android.network.models.pageDetailResponse.PageDetailResponse
import app.vallelia.android.ui.activities.HomeActivity
import pagedetail.PageDetailAdapter
import pagedetail.PageDetailItem
import app.vallelia.android.result.CouponResult
import utils.ViewUtils

class PageDetailObserver(val fragment: PostDetailFragment) : Observer<CouponResult<*>?> {
    override fun onChanged(value: CouponResult<*>?) {
        value?.let {
            fragment.binding.run {
                ViewUtils.hide(progressBar)
                when (it) {
                    is CouponResult.CouponSuccess -> {
                        ViewUtils.hide(ivTimeout)
                        (it.data as PageDetailResponse).run {
                            // An empty page list leaves the list untouched, and so does a missing
                            // web-view setting, since the let below then does nothing.
                            if (isNotEmpty()) {
                                fragment.defaultData.theme?.app_settings?.cms_settings?.enable_web_view_interface_bool?.let { flag ->
                                    if (ViewUtils.isOn(flag.toInt())) {
                                        val webViewFragment = WebViewFragment()
                                        val bundle = Bundle()
                                        bundle.putString("url", this[0].link)
                                        webViewFragment.arguments = bundle
                                        (fragment.requireActivity() as HomeActivity).removeFragment(
                                            fragment
                                        )
                                        fragment.openFragment(webViewFragment)
                                    } else {
                                        val pageDetailAdapter = PageDetailAdapter()
                                        val pageDetailItem = PageDetailItem().apply {
                                            // Row type 1 carries the HTML-decoded title and row 14
                                            // the raw rendered content; only the first page is
                                            // used.
                                            type = 1
                                            text = ViewUtils.fromHtml(this@run[0].title.rendered)
                                        }
                                        pageDetailAdapter.addItem(0, pageDetailItem)
                                        val postImageItem = PageDetailItem().apply {
                                            type = 14
                                            if (this@run.isNotEmpty()) {
                                                text = this@run[0].content.rendered
                                            }
                                        }
                                        pageDetailAdapter.addItem(1, postImageItem)
                                        recyclerView.setViewAdapter(pageDetailAdapter)
                                        recyclerView.refresh()
                                    }
                                }
                            }
                        }
                    }

                    is CouponResult.CouponError -> {
                        // Non-timeout errors show nothing beyond hiding the progress bar.
                        if (it.timeout) {
                            ViewUtils.show(ivTimeout)
                        }
                    }
                }
            }
        }
    }
}
