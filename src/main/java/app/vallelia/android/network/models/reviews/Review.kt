/*
 * Plain review holder; rating is a whole number defaulting to 0.
 */
package app.vallelia.android.network.models.reviews

/** A product review. */
class Review {
    var id: Int = 0
    var reviewer: String = ""
    var review: String = ""
    var rating: Int = 0
}
