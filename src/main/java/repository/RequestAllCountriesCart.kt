/*
 * Fetches countries for CartRepository; Kotlin picks this overload from the repository type.
 */
package repository

suspend fun requestAllCountries(repository: CartRepository, url: String) =
    // No token is passed here, so these headers come from createHeaders().
    repository.apiService.getAllCountries(url, repository.createHeaders())
