/*
 * Fetches the user profile through the address repository's API, sending headers built from the
 * given token.
 */
package repository

class AddressUserProfileFetch(
    private val repository: AddressRepository,
    private val endpoint: String,
    private val token: String,
) {

    suspend operator fun invoke() =
        repository.api.getUserProfile(
            endpoint,
            repository.headers(token)
        )
}
