/*
 * A recursive category node; children starts as an empty list, though JSON holding null sets it to
 * null.
 */
package app.vallelia.android.network.models.productCategory

/** A product category with its sub-categories; an empty children list ends the tree. */
class Children {
    var term_id: Int = 0
    var name: String? = null
    var parent: Int = 0
    var children: List<Children>? = ArrayList()
}
