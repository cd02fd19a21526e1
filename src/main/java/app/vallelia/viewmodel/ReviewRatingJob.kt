package app.vallelia.viewmodel

/**
 * Must run on the main thread because the result is written to ratingLiveData through value.
 */
class ReviewRatingJob(
    private val viewModel: ReviewsViewModel,
    private val productId: String,
    private val ratingCounts: HashMap<String, Int>
) {

    suspend operator fun invoke() {
        viewModel.ratingLiveData.value = viewModel.repository.getReviewRating(productId, ratingCounts)
    }
}
