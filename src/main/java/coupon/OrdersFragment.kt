/*
 * Lists the order ids stored on the device and, on a tap, fetches that order's details and opens
 * OrderDetailsFragment. The fetch result comes back through a PaymentsViewModel built for this
 * content. A successful result is handed to the activity-scoped CreateOrderViewModel, which the
 * details screen reads.
 */
package coupon

import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.viewModelScope
import app.vallelia.android.R
import app.vallelia.android.network.ApiData
import app.vallelia.android.network.models.order.GetOrderDetails
import app.vallelia.android.result.CouponResult
import app.vallelia.viewmodel.CreateOrderViewModel
import app.vallelia.viewmodel.OrderDetailsJob
import app.vallelia.viewmodel.PaymentsViewModel
import kotlinx.coroutines.launch
import repository.PaymentsRepository
import utils.ViewUtils

/** The orders this user placed from the app; a tap reads the order back and opens its details. */
class OrdersFragment : TitleFragment("Orders") {
    /**
     * Shared with OrderDetailsFragment, which shows whatever createOrderLiveData holds.
     */
    private val orders by activityViewModels<CreateOrderViewModel>()

    override fun content() = LinearLayout(requireContext()).apply {
        orientation = LinearLayout.VERTICAL
        // A new view model every time content is built; no ViewModelStore keeps it.
        val viewModel = PaymentsViewModel(PaymentsRepository(api()))
        // Throws when the default data has no order details endpoint.
        val url = urls().api_ams_wc_get_order_details?.apiUrl!!
        // Adds one row per stored id; with no ids the list stays empty.
        ApiData.getOrders(context).forEach { id ->
            addView(TextView(context).apply {
                text = getString(R.string.order_number, id)
                setOnClickListener {
                    val details = GetOrderDetails().apply { order_id = id.toString() }
                    // The result does not come back here but through orderDetailsLiveData,
                    // observed below.
                    viewModel.viewModelScope.launch { OrderDetailsJob(viewModel, url, details)() }
                }
            })
        }
        viewModel.orderDetailsLiveData.observe(viewLifecycleOwner) { result ->
            if (result is CouponResult.CouponSuccess) {
                // Stored before the details screen opens, so the order is already there when it
                // reads it.
                orders.createOrderLiveData.value = result.data
                openFragment(OrderDetailsFragment())
            } else (result as? CouponResult.CouponError)?.errorBody?.message?.let { ViewUtils.toast(this@OrdersFragment, it) }
        }
    }
}
