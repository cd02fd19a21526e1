/*
 * Fetches the profile that ProfileRepository.getUserProfile wraps in safeApiCall.
 */
package repository

suspend fun requestUserProfile(repository: ProfileRepository, url: String, token: String) =
    // The token is turned into headers; url is sent separately from them.
    repository.apiService.getUserProfile(url, repository.createHeaders(token))
