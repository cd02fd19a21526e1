/*
 * Fetches the custom page list that CategoryRepository.getCustomCategories wraps in safeApiCall.
 */
package repository

suspend fun requestCustomPageList(repository: CategoryRepository, url: String) =
    // The url goes through as given; headers are built without a token.
    repository.apiService.getCustomPageList(url, repository.createHeaders())
