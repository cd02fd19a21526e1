/*
 * Submits a review body to a URL and publishes the repository's response in submitLiveData.
 */
package app.vallelia.viewmodel

class ReviewSubmitJob(
    private val viewModel: ReviewsViewModel,
    private val url: String,
    private val body: HashMap<String, Any>
) {

    suspend operator fun invoke() {
        viewModel.submitLiveData.value = viewModel.repository.submitReview(url, body)
    }
}
