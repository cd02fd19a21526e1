/*
 * Submits the login fields map to the login endpoint with default headers and returns the API
 * result unchanged.
 */
package repository

class LoginUserLogin(
    private val repository: LoginRepository,
    private val endpoint: String,
    private val fields: HashMap<String, String>,
) {

    suspend operator fun invoke() =
        repository.api.userLogin(
            endpoint,
            repository.headers(),
            fields
        )
}
