/*
 * Subclassing ArrayList lets a JSON array parse straight into a named list type.
 */
package app.vallelia.android.network.models.blogCategories

/** The blog categories list. */
class BlogCategories : ArrayList<BlogCategoriesItem>()

class BlogCategoriesItem {
    var id: Int = 0
    var name: String = ""
    var slug: String = ""
    var count: Int = 0
}
