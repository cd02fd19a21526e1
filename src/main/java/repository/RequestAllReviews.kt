/*
 * Fetches reviews from the given url, forwarding the caller's params map with token-free headers.
 */
package repository

import java.util.HashMap

suspend fun requestAllReviews(repository: ReviewsRepository, url: String, params: HashMap<String, Any>) =
    // Params come before headers here, unlike getPaginatedPages and getOrderDetails.
    repository.apiService.getAllReviews(url, params, repository.createHeaders())
