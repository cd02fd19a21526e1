/*
 * Subclassing ArrayList lets the custom-posts JSON array parse into a named list; item fields
 * start empty or 0.
 */
package app.vallelia.android.network.models.customApi.pages

/** The custom post types (or their categories) of the custom-posts API. */
class CustomPageList : ArrayList<CustomPageListItem>()

class CustomPageListItem {
    var id: Int = 0
    var name: String = ""
    var slug: String = ""
    var post_type: String = ""
    var rest_base: String = ""
}
