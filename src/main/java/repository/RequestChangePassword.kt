/*
 * Sends the password-change request that ProfileRepository.changePassword wraps in safeApiCall.
 */
package repository

import java.util.HashMap

suspend fun requestChangePassword(repository: ProfileRepository, url: String, token: String, body: HashMap<String, String>) =
    // Headers carry the caller's token; the body map is forwarded unchanged.
    repository.apiService.changePassword(url, repository.createHeaders(token), body)
