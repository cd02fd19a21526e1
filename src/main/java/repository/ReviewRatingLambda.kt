/*
 * Fetches a review rating; params go before headers here, unlike most sibling lambdas.
 */
package repository

class ReviewRatingLambda(
    private val repository: ReviewsRepository,
    private val url: String,
    private val params: HashMap<String, Int>
) {
    suspend operator fun invoke() =
        repository.apiService.getReviewRating(url, params, repository.createHeaders())
}
