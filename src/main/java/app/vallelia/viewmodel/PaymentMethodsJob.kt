/*
 * Fetches payment methods from a URL into the payments view model's paymentMethodsLiveData.
 */
package app.vallelia.viewmodel

class PaymentMethodsJob(
    private val viewModel: PaymentsViewModel,
    private val url: String
) {

    suspend operator fun invoke() {
        viewModel.paymentMethodsLiveData.value = viewModel.repository.getPaymentMethods(url)
    }
}
