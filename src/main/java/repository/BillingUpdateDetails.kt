/*
 * Sends the given billing details map to the update endpoint with headers built from the token,
 * and returns the API call's result directly.
 */
package repository

class BillingUpdateDetails(
    private val repository: BillingRepository,
    private val endpoint: String,
    private val token: String,
    private val details: HashMap<String, Any>,
) {

    suspend operator fun invoke() =
        repository.api.updateBillingDetails(
            endpoint,
            repository.headers(token),
            details
        )
}
