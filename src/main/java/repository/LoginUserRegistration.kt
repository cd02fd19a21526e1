/*
 * Registers a user from only an email and password and builds the full registration payload
 * itself.
 */
package repository

class LoginUserRegistration(
    private val repository: LoginRepository,
    private val endpoint: String,
    private val email: String,
    private val password: String,
) {

    /**
     * Every other field is sent as an empty string and register_type is fixed at "0", so callers
     * cannot supply names, a phone number or social login data.
     */
    suspend operator fun invoke() =
        repository.api.registerUser(
            endpoint,
            repository.headers(),
            hashMapOf<String, Any>(
                "email" to email,
                "password" to password,
                "first_name" to "",
                "last_name" to "",
                "register_type" to "0",
                "social_access_token" to "",
                "social_id" to "",
                "phone" to ""
            )
        )
}
