/*
 * Requests order details from url for the given request, with headers rebuilt on every call.
 */
package repository

import app.vallelia.android.network.models.order.GetOrderDetails

class OrderDetailsLambda(
    private val repository: PaymentsRepository,
    private val url: String,
    private val request: GetOrderDetails
) {
    /**
     * No token is passed to createHeaders here, unlike order creation.
     */
    suspend operator fun invoke() =
        repository.apiService.getOrderDetails(url, repository.createHeaders(), request)
}
