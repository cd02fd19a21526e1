/*
 * Holds the repository and credentials for one call and makes it when invoked as a suspend
 * function, posting to auth-cookies with the repository's default headers; any failure propagates
 * to the caller.
 */
package repository

class AdditionalFieldAuthCookiesRequest(
    private val repository: AdditionalFieldRepository,
    private val username: String,
    private val password: String,
) {
    /**
     * The same session-cookie call as at login, made from the additional-fields screen.
     */
    suspend operator fun invoke() =
        repository.api.getAuthCookies(
            "auth-cookies",
            repository.headers(),
            hashMapOf("username" to username, "password" to password)
        )
}
