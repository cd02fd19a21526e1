/*
 * Fetches the blog category list that CategoryRepository.getBlogCategories wraps in safeApiCall.
 */
package repository

suspend fun requestAllBlogCategories(repository: CategoryRepository, url: String) =
    // No token is passed, so createHeaders() runs with no arguments here.
    repository.apiService.getAllBlogCategories(url, repository.createHeaders())
