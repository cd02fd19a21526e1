/*
 * Posts the login credentials to the relative auth-cookies path through LoginRepository's api.
 * headers() is called with no token, and username and password go as two plain entries of the body
 * map.
 */
package repository

class LoginUserAuthCookiesRequest(
    private val repository: LoginRepository,
    private val username: String,
    private val password: String,
) {
    /**
     * Sends the credentials as the body and gets the session cookies back.
     */
    suspend operator fun invoke() =
        repository.api.getAuthCookies(
            "auth-cookies",
            repository.headers(),
            hashMapOf("username" to username, "password" to password)
        )
}
