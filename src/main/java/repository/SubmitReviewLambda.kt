/*
 * Submits a review body to url; as with the rating call, the body precedes headers.
 */
package repository

class SubmitReviewLambda(
    private val repository: ReviewsRepository,
    private val url: String,
    private val body: HashMap<String, Any>
) {
    suspend operator fun invoke() =
        repository.apiService.submitReview(url, body, repository.createHeaders())
}
