/*
 * Gathers the events a page list forwards: search text as typed and as submitted, title bar
 * presses, clicks and long clicks, a retry request, and a chosen page by slug, title and custom
 * flag.
 */
package app.pagedetail.ui

import com.appmysite.baselibrary.titlebar.AMSTitleBar

/** What a page list reports to its screen. */
interface PageListListener {
    fun onSearchChanged(query: String)
    fun onSearchSubmitted(query: String)
    fun onTitleBarAction(action: AMSTitleBar.LeftButton)
    fun onCategoryClick(item: PageListItem)
    fun onRetry()
    fun onPositionItemClick(positionItem: PositionItem)
    fun onPositionItemLongClick(positionItem: PositionItem)
    fun onPageSelected(slug: String, pageTitle: String, isCustom: Boolean)
}
