/*
 * Loads new products by passing the endpoint, default headers and payload to the API inside
 * safeApiCall. The call yields a CouponResult that holds a list of Value items, which may be null.
 */
package repository

import app.vallelia.android.network.models.asyncDashboard.Value
import app.viewmodel.BasePresenter
import network.ApiService
import app.vallelia.android.result.CouponResult

class ProductListRepository(
    val apiInterface: ApiService
) : BasePresenter() {

    suspend fun getNewProducts(
        endpoint: String,
        payload: HashMap<String, Any>,
    ): CouponResult<List<Value>?> = safeApiCall {
        apiInterface.getNewProducts(
            endpoint,
            headers(),
            payload
        )
    }
}
