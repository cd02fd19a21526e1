/*
 * Fetches pages for PageListRepository; the caller's params map goes last, as given.
 */
package repository

import java.util.HashMap

suspend fun requestPaginatedPages(repository: PageListRepository, url: String, params: HashMap<String, Any>) =
    // Headers come before params here, the reverse of getAllReviews' argument order.
    repository.apiService.getPaginatedPages(url, repository.createHeaders(), params)
