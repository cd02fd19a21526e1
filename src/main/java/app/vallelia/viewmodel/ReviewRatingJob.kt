/*
 * Fetches the review rating for a URL with integer parameters and stores it in ratingLiveData.
 */
package app.vallelia.viewmodel

class ReviewRatingJob(
    private val viewModel: ReviewsViewModel,
    private val url: String,
    private val params: HashMap<String, Int>
) {

    suspend operator fun invoke() {
        viewModel.ratingLiveData.value = viewModel.repository.getReviewRating(url, params)
    }
}
