/*
 * Implementations must handle every callback, since none has a default body.
 */
package pagedetail

import app.pagedetail.ui.PageListItem
import app.pagedetail.ui.PositionItem
import com.appmysite.baselibrary.titlebar.AMSTitleBar

/** What a category list reports to its screen. */
interface PageDetailListener {
    fun onPageSearch(query: String?)
    fun onPageFilter(filter: String?)
    fun onPageItemSelected(positionItem: PositionItem)
    /**
     * Carries the link, its mode and whether to open it in a new tab, all as the list gives them.
     */
    fun onPageAction(url: String?, modeType: String?, openInNewTab: Boolean)
    fun onRefresh()
    /**
     * Left buttons arrive here and right buttons arrive at onTitleBarButtonClick.
     */
    fun onLeftButtonClick(leftButtonType: AMSTitleBar.LeftButton)
    fun onTitleBarButtonClick(rightButtonType: AMSTitleBar.RightButton)
    fun onPositionItemSelected(positionItem: PositionItem)
    fun onCategoryClick(item: PageListItem)
    fun onSubCategoriesClick(item: PageListItem)
}
