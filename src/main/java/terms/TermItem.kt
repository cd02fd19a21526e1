/*
 * A plain mutable holder whose id and name stay null until set.
 */
package terms

/** A category or tag of a post. */
class TermItem {
    var id: String? = null
    var name: String? = null
}
