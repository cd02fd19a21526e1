package app.vallelia.android.network.models.submitReview

/** The stored review; the screen reads none of it. */
class SubmitReviewData
