/*
 * Holds one LiveData for an order-creation response that observers receive when other code sets
 * it.
 */
package app.vallelia.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.vallelia.android.network.models.order.CreateOrderResponse

class CreateOrderViewModel : ViewModel() {

    val createOrderLiveData = MutableLiveData<CreateOrderResponse>()
}
