/*
 * Unlike the page details, an item's title here may be null.
 */
package app.vallelia.android.network.models.pagesData

/** A page of the pages list. */
class PagesData : ArrayList<PagesDataItem>()

class PagesDataItem {
    var id: Int = 0
    var title: Title? = null
}

class Title {
    var rendered: String = ""
}
