/*
 * Forwards a tag tap to the page listener with the tag's id, its name and false.
 */
package app.pagedetail.ui

import com.appmysite.baselibrary.custompages.AMSPageDetailView

import model.PageTag

class MenuItemClick(
    private val pageView: AMSPageDetailView,
    private val menuItem: PageTag
) : () -> Unit {
    override fun invoke() {
        pageView.pageListener?.onTagClicked(menuItem.id!!, menuItem.name!!, false)
    }
}
