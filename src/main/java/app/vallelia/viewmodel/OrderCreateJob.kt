package app.vallelia.viewmodel

class OrderCreateJob(
    private val viewModel: PaymentsViewModel,
    private val userId: String,
    private val orderParams: HashMap<String, Any>,
    private val paymentType: String
) {

    suspend operator fun invoke() {
        // paymentType is passed before orderParams here, the reverse of the constructor order.
        viewModel.createOrderLiveData.value = viewModel.repository.createOrder(userId, paymentType, orderParams)
    }
}
