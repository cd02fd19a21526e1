/*
 * Logs the parent item's title at the captured position whenever a sub-item is clicked.
 */
package app.pagedetail.ui

import android.util.Log

class LogSubMenuClick(private val position: Int, private val items: List<PageListItem>) : (PageListItem) -> Unit {
    override fun invoke(item: PageListItem) {
        Log.i("Base Library", "Inside Sub CLicked" + items[position].title)
    }

}
