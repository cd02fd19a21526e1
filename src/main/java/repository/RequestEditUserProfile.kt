/*
 * Sends profile edits through ProfileRepository; the caller's body map goes as the third argument,
 * as given.
 */
package repository

import java.util.HashMap

suspend fun requestEditUserProfile(repository: ProfileRepository, url: String, token: String, body: HashMap<String, Any>) =
    // The token goes into the headers; body values may be any type.
    repository.apiService.editUserProfile(url, repository.createHeaders(token), body)
