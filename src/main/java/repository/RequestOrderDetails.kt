/*
 * Fetches one order's details through MyOrdersRepository, passing the caller's params map as the
 * last argument.
 */
package repository

import java.util.HashMap

suspend fun requestOrderDetails(repository: MyOrdersRepository, url: String, token: String, params: HashMap<String, Any>) =
    // Argument order here is url, headers, then params, unlike getAllReviews.
    repository.apiService.getOrderDetails(url, repository.createHeaders(token), params)
