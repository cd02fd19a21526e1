package app.vallelia.viewmodel

class PaymentMethodsJob(
    private val viewModel: PaymentsViewModel,
    private val userId: String
) {

    /**
     * Must run on the main thread because paymentMethodsLiveData is set through value.
     */
    suspend operator fun invoke() {
        viewModel.paymentMethodsLiveData.value = viewModel.repository.getPaymentMethods(userId)
    }
}
