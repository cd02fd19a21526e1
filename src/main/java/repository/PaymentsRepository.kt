/*
 * Order and payment calls. Each method builds a request object from this repository and its
 * arguments and invokes it inside safeApiCall. Only createOrder takes a token, and getOrderDetails
 * sends a GetOrderDetails model.
 */
package repository

import app.vallelia.android.network.models.order.GetOrderDetails
import app.viewmodel.BasePresenter
import network.ApiService

class PaymentsRepository(val apiService: ApiService) : BasePresenter() {

    suspend fun createOrder(url: String, token: String, order: HashMap<String, Any>) =
        safeApiCall { CreateOrderLambda(this, url, token, order)() }

    suspend fun getOrderDetails(url: String, details: GetOrderDetails) = safeApiCall { OrderDetailsLambda(this, url, details)() }

    suspend fun getPaymentMethods(url: String) = safeApiCall { PaymentMethodsLambda(this, url)() }
}
