/*
 * Subclasses ArrayList so the JSON array parses into a named list; title and content start as
 * empty holders rather than null.
 */
package app.vallelia.android.network.models.pageDetailResponse

/** The pages answering a page-details request (the page is element 0). */
class PageDetailResponse : ArrayList<PageDetailResponseItem>()

class PageDetailResponseItem {
    var id: Int = 0
    var title: Title = Title()
    var content: Content = Content()
    var link: String = ""
}

class Title {
    var rendered: String = ""
}

class Content {
    var rendered: String = ""
}
