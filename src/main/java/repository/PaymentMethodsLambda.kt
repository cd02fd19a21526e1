/*
 * Fetches the available payment methods from url, with headers rebuilt on every invocation.
 */
package repository

class PaymentMethodsLambda(
    private val repository: PaymentsRepository,
    private val url: String
) {
    suspend operator fun invoke() =
        repository.apiService.getPaymentMethods(url, repository.createHeaders())
}
