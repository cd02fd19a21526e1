/*
 * Builds the cart from the locally saved lines and sums their prices into a total. It also shows
 * coupon discounts and free-shipping codes from the activity-wide ApplyCouponViewModel. Placing an
 * order is a chain of two requests. The button asks for payment methods, and the payment-methods
 * observer builds the order with the first method and sends it. The create-order observer then
 * stores the new order id, hands the order to CreateOrderViewModel and opens OrderDetailsFragment.
 * Custom checkout fields from the settings collect input that goes into the order's meta_data.
 */
package coupon

import android.app.Application
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.vallelia.android.R
import app.vallelia.android.network.ApiData
import app.vallelia.android.network.models.shipping.Coupons
import app.vallelia.android.result.CouponResult
import app.vallelia.viewmodel.ApplyCouponViewModel
import app.vallelia.viewmodel.CreateOrderViewModel
import app.vallelia.viewmodel.OrderCreateJob
import app.vallelia.viewmodel.PaymentMethodsJob
import app.vallelia.viewmodel.PaymentsViewModel
import app.viewmodel.BaseFragment
import com.appmysite.baselibrary.titlebar.AMSTitleBar
import databinding.FragmentCartBinding
import kotlinx.coroutines.launch
import network.ApiService
import repository.PaymentsRepository
import titlebar.CouponView
import java.util.Locale

/**
 * The cart: its lines and total, the way to the coupons, and the order, placed with the first
 * payment method the store lists; the created order opens in OrderDetailsFragment.
 */
class CartFragment : BaseFragment(), CouponView {
    override val application: Application get() = requireActivity().application
    /**
     * Activity-scoped, so it outlives this fragment and is the same instance any fragment of the
     * activity gets for this class; applied coupons and the discount are read from it.
     */
    private val couponViewModel by activityViewModels<ApplyCouponViewModel>()
    private val orderViewModel by activityViewModels<CreateOrderViewModel>()

    /** True once the cart's lines are loaded; CartEmptyObserver updates the bottom bar and the badge. */
    val cartUpdated = MutableLiveData<Boolean>()

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?) =
        FragmentCartBinding(inflater.inflate(R.layout.fragment_cart, container, false))

    override fun createPresenter() = PaymentsRepository(remoteDataSource.create(ApiService::class.java))
    override fun getViewModelClass() = PaymentsViewModel::class.java

    override fun onTitleBarButtonClick(button: AMSTitleBar.LeftButton?) = handleTitleBarAction(button, this)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding as FragmentCartBinding
        binding.titleBar.setTitleBarHeading(getString(R.string.cart))
        binding.titleBar.setLeftButton(AMSTitleBar.LeftButton.BACK)
        binding.titleBar.setTitleBarListener(this)
        val lines = ApiData.getCartProducts(requireContext())
        var total = 0.0
        lines.forEach { line ->
            total += (line.price.filter { it.isDigit() || it == '.' }.toDoubleOrNull() ?: 0.0) * line.quantity
            binding.lines.addView(TextView(requireContext()).apply { text = "${line.value?.name} × ${line.quantity}   ${line.price}" })
        }
        // The observer is attached before the value is set, so CartEmptyObserver runs at once with
        // the loaded lines.
        cartUpdated.observe(viewLifecycleOwner, CartEmptyObserver(lines, this))
        cartUpdated.value = true
        val freeShipping = ArrayList<Coupons>()
        // FreeShippingCouponObserver fills freeShipping; the text observer below is registered
        // after it, so on each change it reads the list once it has been filled.
        couponViewModel.data.observe(viewLifecycleOwner, FreeShippingCouponObserver(freeShipping))
        couponViewModel.data.observe(viewLifecycleOwner) {
            binding.tvFreeShipping.text = freeShipping.map { getString(R.string.free_shipping, it.code) }.joinToString("\n")
        }
        // No stored settings, or no custom fields, leave the form without extra fields.
        val fields = ApiData.getSettings(requireContext())?.custom_checkout_fields.orEmpty()
        fields.forEach { field ->
            binding.checkoutFields.addView(EditText(requireContext()).apply {
                hint = field.label
                // Each edit passes the field's whole text, read later as userInput for the order's
                // meta_data.
                doAfterTextChanged { CustomCheckoutFieldSetter(field)(it.toString()) }
            })
        }
        // Locale.ENGLISH keeps a dot as the decimal mark on any device: a total of 25.0 shows as
        // 25.00.
        binding.tvTotal.text = if (lines.isEmpty()) getString(R.string.empty_cart) else getString(R.string.total) + " " + "%.2f".format(Locale.ENGLISH, total)
        // The discount applies only to a non-empty cart and a positive amount: a total of 25.0
        // with 5.0 off shows 20.0 and 5.0.
        couponViewModel.amount.observe(viewLifecycleOwner) { discount ->
            if (lines.isNotEmpty() && discount > 0) binding.tvTotal.text = getString(R.string.total_discount, total - discount, discount)
        }
        binding.btnCoupon.setOnClickListener {
            // The coupon screen gets the total before any discount.
            openFragment(ApplyCouponFragment().apply { arguments = Bundle().apply { putDouble("total_price", total) } })
        }

        val viewModel = presenter as PaymentsViewModel
        val endpoints = ApiData.getDefaultData(requireContext()).api_version_info
        val login = ApiData.getLoginData(requireContext())
        val token = login?.let { it.token_type + " " + it.access_token } ?: ""
        binding.btnPlaceOrder.setOnClickListener {
            // The !! throws when the default data lists no payment-methods endpoint; the answer
            // arrives through paymentMethodsLiveData, not here.
            viewModel.viewModelScope.launch { PaymentMethodsJob(viewModel, endpoints?.api_ams_wc_get_payment_methods?.apiUrl!!)() }
        }
        // A rebuilt view gets the last answers again: only newer ones place or open an order.
        val methodsBefore = viewModel.paymentMethodsLiveData.value
        val orderBefore = viewModel.createOrderLiveData.value
        viewModel.paymentMethodsLiveData.observe(viewLifecycleOwner) { result ->
            if (result === methodsBefore) return@observe
            // A failure, or a success with no methods, ends the chain with a toast; only the first
            // listed method is used.
            val method = (result as? CouponResult.CouponSuccess)?.data?.firstOrNull() ?: return@observe showError(result)
            // Coupon codes are read now from the shared view model, so coupons applied after the
            // tap but before this answer are included.
            val order = hashMapOf<String, Any>(
                "payment_method" to method.id,
                "line_items" to lines.map { mapOf("product_id" to it.value?.id, "quantity" to it.quantity) },
                "coupon_lines" to couponViewModel.coupons.map { mapOf("code" to it.code) },
                "meta_data" to fields.map { mapOf("key" to it.name, "value" to it.userInput) },
            )
            // Sent with the login token; its answer comes through createOrderLiveData.
            viewModel.viewModelScope.launch { OrderCreateJob(viewModel, endpoints?.api_ams_wc_create_order?.apiUrl!!, order, token)() }
        }
        viewModel.createOrderLiveData.observe(viewLifecycleOwner) { result ->
            if (result === orderBefore) return@observe
            if (result is CouponResult.CouponSuccess) {
                // The order id is stored before the order screen opens.
                ApiData.saveOrder(requireContext(), result.data.id)
                orderViewModel.createOrderLiveData.value = result.data
                openFragment(OrderDetailsFragment())
            } else showError(result)
        }
    }

    private fun showError(result: CouponResult<*>) {
        // A server message wins; a failure without one, or a success that had no method, falls
        // back to order_failed.
        val message = (result as? CouponResult.CouponError)?.errorBody?.message ?: getString(R.string.order_failed)
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
    }
}
