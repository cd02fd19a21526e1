/*
 * Fetches rewards and points data at url for CartRepository.
 */
package repository

suspend fun requestRewardsAndPoints(repository: CartRepository, url: String) =
    // Headers are built without a token; the url is passed as given.
    repository.apiService.getRewardsAndPoints(url, repository.createHeaders())
