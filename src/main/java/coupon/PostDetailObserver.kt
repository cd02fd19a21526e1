/*
 * Turns the post-detail result into screen content for a PostDetailFragment, driven by the theme's
 * post_settings. On success with at least one post, either the first post's link opens in a
 * WebViewFragment that replaces this fragment, or a PageDetailAdapter is filled with a header row,
 * a featured-image row, an HTML content row and, when tags are enabled and present, a tag row, at
 * positions 0 to 3. The adapter is then attached and refreshed, and related posts are requested
 * when enabled. Errors show the timeout image only for timeouts.
 */
package coupon

import android.os.Bundle
import androidx.lifecycle.Observer
import app.vallelia.android.ui.activities.HomeActivity
import app.vallelia.android.network.models.postDetailResponse.PostDetailResponse
import pagedetail.PageDetailAdapter
import pagedetail.PageDetailItem
import app.vallelia.android.result.CouponResult
import terms.TermItem
import utils.ProfileConstants
import utils.ViewUtils

class PostDetailObserver(val fragment: PostDetailFragment) : Observer<CouponResult<*>?> {
    override fun onChanged(value: CouponResult<*>?) {
        value?.let {
            fragment.binding.run {
                ViewUtils.hide(progressBar)
                when (it) {
                    is CouponResult.CouponSuccess -> {
                        ViewUtils.hide(ivTimeout)
                        (it.data as PostDetailResponse).run {
                            if (isNotEmpty()) {
                                // The adapter is created outside the settings check, so when
                                // post_settings is null an empty adapter is still attached below.
                                val pageDetailAdapter = PageDetailAdapter()
                                fragment.defaultData.theme?.app_settings?.post_settings?.let { postSettings ->
                                    if (postSettings.enable_web_view_interface_bool?.let { flag -> ViewUtils.isOn(flag) }!!) {
                                        val webViewFragment = WebViewFragment()
                                        val bundle = Bundle()
                                        bundle.putString("url", this[0].link)
                                        webViewFragment.arguments = bundle
                                        (fragment.requireActivity() as HomeActivity).removeFragment(fragment)
                                        fragment.openFragment(webViewFragment)
                                    } else {
                                        val pageDetailItem = PageDetailItem().apply {
                                            // Row type 12 is the post header: the HTML-decoded
                                            // title plus, when enabled, date, author, avatar and
                                            // categories, along with the sticky flag of the first
                                            // post.
                                            type = 12
                                            text = ViewUtils.fromHtml(this@run[0].title.rendered)
                                            if (postSettings.show_publish_date?.let { flag -> ViewUtils.isOn(flag) }!!) {
                                                publishedDate = ProfileConstants.getFormattedDate(this@run[0].date)
                                            }
                                            if (postSettings.show_author?.let { flag -> ViewUtils.isOn(flag) }!!) {
                                                // Only the first embedded author is used, and its
                                                // image96 avatar is taken only when avatar_urls is
                                                // present; a missing or empty author list leaves the
                                                // author fields unset.
                                                this@run[0]._embedded?.author?.let { list ->
                                                    if (list.isNotEmpty()) {
                                                        authorName = list[0].name
                                                        list[0].avatar_urls?.let { avatarUrls ->
                                                            imageUrl = avatarUrls.image96
                                                        }
                                                    }
                                                }
                                            }
                                            if (postSettings.show_categories?.let { flag -> ViewUtils.isOn(flag) }!!) {
                                                // The first wp_term group is treated as the
                                                // categories, with each numeric id stored as a
                                                // string; a null wp_term leaves termItems unset,
                                                // while an empty wp_term list makes get(0) throw.
                                                this@run[0]._embedded?.wp_term?.get(0)?.let { list ->
                                                    val termList = ArrayList<TermItem>()
                                                    for (category in list) {
                                                        val term = TermItem()
                                                        term.name = category.name
                                                        term.id = category.id.toString()
                                                        termList.add(term)
                                                    }
                                                    termItems = termList
                                                }
                                            }
                                            // first() would throw on an empty list, but the
                                            // isNotEmpty check above guarantees at least one post.
                                            isSticky = this@run.first().sticky
                                        }
                                        pageDetailAdapter.addItem(0, pageDetailItem)
                                        val postImageItem = PageDetailItem().apply {
                                            type = 4
                                            // A null featured image becomes an empty URL, and the
                                            // image row always uses a 2:1 ratio.
                                            imageUrl = this@run[0].featured_image_src ?: ""
                                            ratio = "2:1"
                                        }
                                        pageDetailAdapter.addItem(1, postImageItem)
                                        val webViewItem = PageDetailItem().apply {
                                            type = 14
                                            // Row type 14 carries the raw rendered HTML body,
                                            // empty when content is null.
                                            text = this@run[0].content?.rendered ?: ""
                                        }
                                        pageDetailAdapter.addItem(2, webViewItem)
                                        // Unlike the other flags, tags and related posts compare
                                        // with exactly 1 rather than going through isOn.
                                        if (postSettings.show_tags?.let { flag -> flag == 1 }!!) {
                                            this@run[0]._embedded?.wp_term?.let { list ->
                                                val tagList = ArrayList<TermItem>()
                                                var count = 0
                                                // Scans every term group and keeps only post_tag
                                                // terms; count equals tagList.size, so a post with
                                                // categories but no tags adds no tag row and the
                                                // adapter keeps three items.
                                                for (items in list) {
                                                    for (item in items) {
                                                        if (item.taxonomy == "post_tag") {
                                                            val term = TermItem()
                                                            term.id = item.id.toString()
                                                            term.name = item.name
                                                            tagList.add(term)
                                                            count++
                                                        }
                                                    }
                                                }
                                                if (count != 0) {
                                                    val tagItem = PageDetailItem().apply {
                                                        type = 13
                                                        tagItems = tagList
                                                    }
                                                    pageDetailAdapter.addItem(3, tagItem)
                                                }
                                            }
                                        }
                                    }
                                }
                                // Runs after either branch, so in the web-view case an empty
                                // adapter is attached and refreshed as well.
                                recyclerView.setViewAdapter(pageDetailAdapter)
                                recyclerView.refresh()
                                // Related posts for the first post are requested after the list is
                                // shown, in the web-view case too.
                                fragment.defaultData.theme?.app_settings?.post_settings?.let { postSettings ->
                                    if (postSettings.show_related_posts?.let { flag -> flag == 1 }!!) {
                                        fragment.showRelatedPosts(this[0])
                                    }
                                }
                            }
                        }
                    }

                    is CouponResult.CouponError -> {
                        // Non-timeout errors show nothing beyond the hidden progress bar.
                        if (it.timeout) {
                            ViewUtils.show(ivTimeout)
                        }
                    }
                }
            }
        }
    }
}
