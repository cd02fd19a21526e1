/*
 * Fetches countries when called with a ProfileRepository, as ProfileRepository.getCountries does.
 */
package repository

suspend fun requestAllCountries(repository: ProfileRepository, url: String) =
    // The same call as the cart version, but through ProfileRepository's createHeaders().
    repository.apiService.getAllCountries(url, repository.createHeaders())
