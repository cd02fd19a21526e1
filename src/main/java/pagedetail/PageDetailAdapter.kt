/*
 * Holds the blocks in draw order; addItem caps the index at the size, so index 5 on two items
 * appends, but a negative index still throws IndexOutOfBoundsException.
 */
package pagedetail

/** The blocks of a post or page detail, in the order AMSPageDetailView draws them. */
class PageDetailAdapter {
    val items = ArrayList<PageDetailItem>()

    /** Puts [item] at [index], or last when the list is shorter. */
    fun addItem(index: Int, item: PageDetailItem) = items.add(index.coerceAtMost(items.size), item)
}
