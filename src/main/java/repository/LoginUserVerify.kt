/*
 * Checks one username at the verify endpoint by wrapping it in a single-entry map under the
 * "username" key.
 */
package repository

class LoginUserVerify(
    private val repository: LoginRepository,
    private val endpoint: String,
    private val username: String,
) {

    suspend operator fun invoke() =
        repository.api.verifyUser(
            endpoint,
            repository.headers(),
            hashMapOf("username" to username)
        )
}
