package app.vallelia.android.network.models.submitReview

/** The review the server stored. */
class SubmitReviewData {
    var id: Int = 0
    var product_id: Int = 0
    var review: String? = null
    var rating: Int = 0
    var status: String? = null
}
