/*
 * Holds one node of a page, category or menu tree as mutable fields that all start null, so
 * readers must null-check each one, children included.
 */
package app.pagedetail.ui

/** One entry of a page, category or menu list; children nest to any depth. */
class PageListItem {
    var id: String? = null
    var title: String? = null
    var termId: String? = null
    var parent: String? = null
    var children: List<PageListItem>? = null

    /** What a side-menu item opens: "home", "categories", "blog", a "page" (termId), "pages" or a "custom" post type. */
    var type: String? = null
    var postType: String? = null
    var slug: String? = null
    var restBase: String? = null
}
