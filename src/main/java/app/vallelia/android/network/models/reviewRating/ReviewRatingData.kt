/*
 * average_rating arrives as text; rating_count defaults to 0.
 */
package app.vallelia.android.network.models.reviewRating

/** A product's rating summary. */
class ReviewRatingData {
    var average_rating: String? = null
    var rating_count: Int = 0
}
