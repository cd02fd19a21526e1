/*
 * Fetches the user profile through the login repository's API, with headers built from the given
 * token.
 */
package repository

class LoginUserProfileFetch(
    private val repository: LoginRepository,
    private val endpoint: String,
    private val token: String,
) {

    suspend operator fun invoke() =
        repository.api.getUserProfile(
            endpoint,
            repository.headers(token)
        )
}
