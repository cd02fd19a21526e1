/*
 * A mutable holder for one block, where type decides which of its fields the block uses.
 */
package pagedetail

import terms.TermItem

/**
 * One block of a post or page detail. type: 1 a title, 4 an image, 12 a post header (title,
 * date, author, categories), 13 the tags, 14 HTML content.
 */
class PageDetailItem {
    /**
     * 0, the default, is none of the listed types.
     */
    var type = 0
    var text: String? = null
    var publishedDate: String? = null
    var authorName: String? = null
    var imageUrl: String? = null
    /**
     * A width:height ratio as text, square unless set.
     */
    var ratio = "1:1"
    var isSticky = false
    var termItems: List<TermItem> = emptyList()
    var tagItems: List<TermItem> = emptyList()
}
