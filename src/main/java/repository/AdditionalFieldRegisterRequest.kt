/*
 * Holds the repository, token and field map, and posts them to register when invoked; the map is
 * kept by reference, so changes made to it before invoke are sent.
 */
package repository

class AdditionalFieldRegisterRequest(
    private val repository: AdditionalFieldRepository,
    private val token: String,
    private val paramsMap: HashMap<String, Any>,
) {
    /**
     * Registers with the caller's fields as given, under the caller's token.
     */
    suspend operator fun invoke() =
        repository.api.registerUser(
            "register",
            repository.headers(token),
            paramsMap
        )
}
