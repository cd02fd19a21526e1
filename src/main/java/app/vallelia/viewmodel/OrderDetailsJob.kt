/*
 * Looks up order details at a URL with the given request model and stores the result in
 * orderDetailsLiveData.
 */
package app.vallelia.viewmodel

import app.vallelia.android.network.models.order.GetOrderDetails

class OrderDetailsJob(
    private val viewModel: PaymentsViewModel,
    private val url: String,
    private val details: GetOrderDetails
) {

    suspend operator fun invoke() {
        viewModel.orderDetailsLiveData.value = viewModel.repository.getOrderDetails(url, details)
    }
}
