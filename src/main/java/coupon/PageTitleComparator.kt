/*
 * Orders pages by rendered title text; compareValues places a null title before any non-null
 * title.
 */
package coupon

import app.vallelia.android.network.models.pagesData.PagesDataItem
import java.util.Comparator

class PageTitleComparator : Comparator<PagesDataItem> {

    override fun compare(first: PagesDataItem, second: PagesDataItem): Int {

        return compareValues(first.title?.rendered, second.title?.rendered)
    }

}
