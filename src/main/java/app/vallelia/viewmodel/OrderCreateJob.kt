package app.vallelia.viewmodel

class OrderCreateJob(
    private val viewModel: PaymentsViewModel,
    private val url: String,
    private val orderParams: HashMap<String, Any>,
    private val token: String
) {

    suspend operator fun invoke() {
        // token is passed before orderParams here, the reverse of the constructor order.
        viewModel.createOrderLiveData.value = viewModel.repository.createOrder(url, token, orderParams)
    }
}
