/*
 * Holds the checkout results in separate LiveData: the created order, an order's details and the
 * payment methods.
 */
package app.vallelia.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.vallelia.android.network.models.order.CreateOrderResponse
import app.vallelia.android.network.models.paymentMethods.PaymentMethod
import app.vallelia.android.result.CouponResult
import repository.PaymentsRepository

class PaymentsViewModel(val repository: PaymentsRepository) : ViewModel() {

    val createOrderLiveData = MutableLiveData<CouponResult<CreateOrderResponse>>()
    /**
     * Has the same type as createOrderLiveData but is kept separate, so observers of a new order
     * never receive order details.
     */
    val orderDetailsLiveData = MutableLiveData<CouponResult<CreateOrderResponse>>()
    val paymentMethodsLiveData = MutableLiveData<CouponResult<List<PaymentMethod>>>()
}
