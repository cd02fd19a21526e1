package repository

import app.vallelia.android.network.models.order.GetOrderDetails

class OrderDetailsLambda(
    private val _aRepo: PaymentsRepository,
    private val _path: String,
    private val _orderRequest: GetOrderDetails
) {
    /**
     * The request model goes last, after the headers.
     */
    suspend operator fun invoke() =
        _aRepo.apiService.getOrderDetails(_path, _aRepo.createHeaders(), _orderRequest)
}
