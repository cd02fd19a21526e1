/*
 * Shows the details of one order, read from a CreateOrderResponse that is shared through an
 * activity-scoped CreateOrderViewModel. createBinding inflates the layout by hand, checks that
 * each expected view exists, and wraps the needed ones in FragmentOrderDetailsBinding.
 * onViewCreated casts binding to that type, sets up the title bar and then observes
 * createOrderLiveData. Each posted response fills the header fields, the line-item list, the
 * billing and shipping blocks, the order note and a subtotal that is derived from the API totals.
 * onCreate registers a back handler that removes the fragment through HomeActivity when it is
 * hosted there and pops the back stack otherwise.
 */
package coupon

import android.app.Application
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.vallelia.android.R
import app.vallelia.android.network.ApiData
import app.vallelia.android.network.models.order.CreateOrderResponse
import app.vallelia.android.ui.activities.HomeActivity

import com.appmysite.baselibrary.titlebar.AMSTitleBar

import adapters.LineItemsAdapter
import network.ApiService
import app.viewmodel.BaseFragment
import app.viewmodel.BasePresenter
import databinding.FragmentOrderDetailsBinding
import titlebar.CouponView
import repository.CategoryRepository
import utils.ProfileConstants
import app.vallelia.viewmodel.CategoryViewModel
import app.vallelia.viewmodel.CreateOrderViewModel

import androidx.viewbinding.ViewBinding
import java.text.DateFormat
import java.text.SimpleDateFormat

/**
 * Acts as its own CouponView, so the title bar reports its button and item clicks back to this
 * fragment.
 */
class OrderDetailsFragment : BaseFragment(), CouponView {

    companion object {
        /**
         * Only used as the starting value of the running subtotal, converted to 0.0.
         */
        private const val ZERO = 0
    }

    /**
     * Scoped to the host activity, so this fragment reads the same CreateOrderViewModel instance
     * that other fragments of that activity post the order into; nothing here writes to it.
     */
    private val viewModel: CreateOrderViewModel by activityViewModels()
    /**
     * Assigned only when a response has at least one line item; until then it is uninitialized,
     * and reading it throws UninitializedPropertyAccessException.
     */
    private lateinit var adapter: LineItemsAdapter

    /**
     * Resolved on each access through requireActivity, so it throws if the fragment is not
     * attached.
     */
    override val application: Application get() = requireActivity().application

    /**
     * Inflates with attachToRoot false, so the caller decides where the returned root goes; the
     * root must be a RelativeLayout or the cast in the return throws ClassCastException.
     */
    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding {
        val view =
            inflater.inflate(R.layout.fragment_order_details, container, false)
        // Every view of the layout is required; a missing one fails with its resource name
        val titleBar = view.findViewById<AMSTitleBar>(R.id.ams_title_bar)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.ams_title_bar))
        // Results of lookups like this one are discarded; they exist only so a layout without
        // these labels or containers fails here instead of later.
        view.findViewById<RelativeLayout>(R.id.rl_billing_details)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.rl_billing_details))
        view.findViewById<RelativeLayout>(R.id.rl_order_details)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.rl_order_details))
        val rlOrderNote = view.findViewById<RelativeLayout>(R.id.rl_order_note)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.rl_order_note))
        view.findViewById<RelativeLayout>(R.id.rl_price)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.rl_price))
        view.findViewById<RelativeLayout>(R.id.rl_shipping_details)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.rl_shipping_details))
        val rvProductDetails = view.findViewById<RecyclerView>(R.id.rv_product_details)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.rv_product_details))
        view.findViewById<TextView>(R.id.tv_billing_details)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.tv_billing_details))
        val tvBillingDetailsText = view.findViewById<TextView>(R.id.tv_billing_details_text)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.tv_billing_details_text))
        view.findViewById<TextView>(R.id.tv_date)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.tv_date))
        val tvDateText = view.findViewById<TextView>(R.id.tv_date_text)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.tv_date_text))
        view.findViewById<TextView>(R.id.tv_discount)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.tv_discount))
        val tvDiscountAmount = view.findViewById<TextView>(R.id.tv_discount_amount)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.tv_discount_amount))
        view.findViewById<TextView>(R.id.tv_order_id)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.tv_order_id))
        val tvOrderIdNumber = view.findViewById<TextView>(R.id.tv_order_id_number)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.tv_order_id_number))
        view.findViewById<TextView>(R.id.tv_order_notes)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.tv_order_notes))
        val tvOrderNotesText = view.findViewById<TextView>(R.id.tv_order_notes_text)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.tv_order_notes_text))
        view.findViewById<TextView>(R.id.tv_payment_method)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.tv_payment_method))
        val tvPaymentMethodText = view.findViewById<TextView>(R.id.tv_payment_method_text)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.tv_payment_method_text))
        view.findViewById<TextView>(R.id.tv_payment_status)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.tv_payment_status))
        val tvPaymentStatusText = view.findViewById<TextView>(R.id.tv_payment_status_text)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.tv_payment_status_text))
        view.findViewById<TextView>(R.id.tv_shipping)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.tv_shipping))
        val tvShippingAmount = view.findViewById<TextView>(R.id.tv_shipping_amount)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.tv_shipping_amount))
        view.findViewById<TextView>(R.id.tv_shipping_details)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.tv_shipping_details))
        val tvShippingDetailsText = view.findViewById<TextView>(R.id.tv_shipping_details_text)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.tv_shipping_details_text))
        view.findViewById<TextView>(R.id.tv_subtotal)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.tv_subtotal))
        val tvSubtotalAmount = view.findViewById<TextView>(R.id.tv_subtotal_amount)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.tv_subtotal_amount))
        view.findViewById<TextView>(R.id.tv_tax)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.tv_tax))
        val tvTaxAmount = view.findViewById<TextView>(R.id.tv_tax_amount)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.tv_tax_amount))
        view.findViewById<TextView>(R.id.tv_total)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.tv_total))
        val tvTotalAmount = view.findViewById<TextView>(R.id.tv_total_amount)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.tv_total_amount))
        view.findViewById<View>(R.id.vw_separator)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.vw_separator))

        // Arguments are positional, so their order has to match the FragmentOrderDetailsBinding
        // constructor exactly; swapping two TextViews would compile and show values in the wrong
        // fields.
        return FragmentOrderDetailsBinding(
            view as RelativeLayout,
            titleBar,
            rlOrderNote,
            rvProductDetails,
            tvBillingDetailsText,
            tvDateText,
            tvDiscountAmount,
            tvOrderIdNumber,
            tvOrderNotesText,
            tvPaymentMethodText,
            tvPaymentStatusText,
            tvShippingAmount,
            tvShippingDetailsText,
            tvSubtotalAmount,
            tvTaxAmount,
            tvTotalAmount
        )
    }

    override fun createPresenter(): BasePresenter {
        // Builds an ApiService from remoteDataSource and hands it to a CategoryRepository that
        // serves as this screen's presenter.
        return CategoryRepository(remoteDataSource.create(ApiService::class.java))
    }

    /**
     * Left empty, so a retry request has no effect on this screen.
     */
    override fun onRetry() {
    }

    /**
     * The order shown here comes from viewModel, not from an instance of this class.
     */
    override fun getViewModelClass(): Class<CategoryViewModel> {
        return CategoryViewModel::class.java
    }

    override fun onTitleChanged(title: String?) {
    }

    /**
     * Left-button clicks go to handleTitleBarAction together with this fragment, which decides how
     * the fragment is closed.
     */
    override fun onTitleBarButtonClick(action: AMSTitleBar.LeftButton?) {
        handleTitleBarAction(action, this)
    }

    /**
     * Menu item clicks are ignored on this screen.
     */
    override fun onTitleBarItemClick(menuItem: AMSTitleBar.MenuItem) {
    }

    /**
     * Home clicks are ignored on this screen.
     */
    override fun onTitleBarHomeClick() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Enabled from the start, so while it is registered this handler consumes every back press
        // instead of the default activity behaviour.
        val callback: OnBackPressedCallback =
            object : OnBackPressedCallback(true /* enabled by default */) {
                override fun handleOnBackPressed() {
                    try {
                        // HomeActivity handles its own fragment removal; any other host simply
                        // pops the top back stack entry.
                        if (requireActivity() is HomeActivity) {
                            (requireActivity() as HomeActivity).removeFragment(this@OrderDetailsFragment)
                        } else {
                            requireActivity().supportFragmentManager.popBackStack()
                        }
                    } catch (e: Exception) {
                        // Any failure is printed and swallowed, and the back press counts as
                        // handled either way.
                        e.printStackTrace()
                    }
                }
            }
        // Tied to this fragment's lifecycle, so the dispatcher only calls it while the fragment is
        // at least started and drops it when the fragment is destroyed; with no activity, nothing
        // is registered.
        activity?.onBackPressedDispatcher?.addCallback(this, callback)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (binding as FragmentOrderDetailsBinding).titleBar.setTitleBarListener(this)
        (binding as FragmentOrderDetailsBinding).titleBar.setTitleBarHeading(
            resources.getString(
                R.string.myOrdersDetails
            )
        )

        // Observing with viewLifecycleOwner ends the subscription when the view is destroyed, and
        // a re-created view gets the latest response again, so every field is rebuilt on each
        // emission.
        viewModel.createOrderLiveData.observe(viewLifecycleOwner, Observer {
            // Reset on every emission so the subtotal never accumulates across responses.
            var total = ZERO.toDouble()
            // A null or differently typed value throws here, because the cast is unchecked.
            val response = it as CreateOrderResponse
            with(binding as FragmentOrderDetailsBinding) {
                orderIdText.text =
                    "#" + response.id
                // A null status leaves the field empty.
                paymentStatusText.text = response.status ?: ""

                // Any status other than the exact string "completed", null included, turns the
                // status text red.
                if (response.status != "completed")
                    paymentStatusText.setTextColor(
                        requireContext().getColor(
                            R.color.my_red
                        )
                    )

                try {
                    // The pattern has no zone part, so the timestamp is read in the device's
                    // default time zone and locale.
                    val inputPattern = "yyyy-MM-dd'T'HH:mm:ss"
                    val inputFormat =
                        SimpleDateFormat(inputPattern)
                    val date =
                        inputFormat.parse(response.date_created.toString())
                    val outputFormat: DateFormat =
                        SimpleDateFormat("d MMMM yyyy, HH:mm")
                    // parse either returns a date or throws, so the non-null assertion only runs
                    // on a successful parse.
                    dateText.text =
                        outputFormat.format(date!!)
                } catch (e: Exception) {
                    // On failure the date field keeps whatever text it already had, and the
                    // message goes to standard output, not to Logcat.
                    print("-------Date Exception in MyOrdersAdapter--------")
                }

                // A null payment method title leaves the field empty.
                paymentMethodText.text = response.payment_method_title ?: ""

                // The currency symbol is decoded from HTML entities.
                val symbol = Html.fromHtml(response.currency_symbol ?: "", Html.FROM_HTML_MODE_COMPACT).toString()
                // The list gets an adapter only when there are line items.
                if (!response.line_items.isNullOrEmpty()) {
                    // A new adapter is built on every emission, and the decoded symbol is passed
                    // along so the rows use the same currency text as the totals.
                    adapter = LineItemsAdapter(
                        response.line_items!!,
                        requireContext(),
                        symbol
                    )
                    // The layout manager is also replaced on each emission, alongside the adapter.
                    rvProductDetails.layoutManager = LinearLayoutManager(rvProductDetails.context)
                    rvProductDetails.adapter = adapter
                }

                // Sections are separated by a blank line; the name is always written, while
                // company, email and phone are added only when non-empty. For example, first name
                // A, last name B and phone 123 with no address_1 give "A B", a blank line, then
                // "123".
                if (response.billing != null) {
                    var address: String? = response.billing?.first_name + " "

                    address =
                        address + (response.billing?.last_name + "\n\n")
                    if (!response.billing?.company.isNullOrEmpty()) address =
                        address + (response.billing?.company + "\n\n")
                    if (!response.billing?.email.isNullOrEmpty()) address =
                        address + (response.billing?.email + "\n\n")
                    if (!response.billing?.phone.isNullOrEmpty()) address =
                        address + (response.billing?.phone + "\n\n")
                    // The street line is added only when address_1 is non-empty; the other address
                    // parts are then joined with single spaces without being checked.
                    if (!response.billing?.address_1.isNullOrEmpty())
                        address = address + (response.billing?.address_1 + " " +
                                response.billing?.address_2 + " " +
                                response.billing?.city + " " + response.billing?.state + " " +
                                response.billing?.country + " " + response.billing?.postcode)
                    billingDetailsText.text = address
                }

                // Built like the billing block, except that no email line is added.
                if (response.shipping != null) {
                    var address: String? = response.shipping?.first_name + " "
                    address = address + (response.shipping?.last_name + "\n\n")
                    if (!response.shipping?.company.isNullOrEmpty()) address =
                        address + (response.shipping?.company + "\n\n")
                    if (!response.shipping?.phone.isNullOrEmpty()) address =
                        address + (response.shipping?.phone + "\n\n")
                    if (!response.shipping?.address_1.isNullOrEmpty())
                        address = address + (response.shipping?.address_1 + " " +
                                response.shipping?.address_2 + " " +
                                response.shipping?.city + " " + response.shipping?.state + " " +
                                response.shipping?.country + " " + response.shipping?.postcode)
                    shippingDetailsText.text = address
                }

                // Without a customer note, the whole note row is hidden instead of showing an
                // empty field.
                if (!response.customer_note.isNullOrEmpty())
                    orderNotesText.text = response.customer_note else {
                    rlOrderNote.visibility = View.GONE
                }

                // Subtotal is the order total without shipping and tax, before the discount
                if (!response.total.isNullOrEmpty())
                    // Adds back what the total already includes and removes what it excludes. For
                    // example, total 110, shipping 10, tax 5 and discount 5 give 110 − 10 − 5 + 5
                    // = 100. Each amount must parse as a number, since a NumberFormatException
                    // here is not caught.
                    total += response.total!!.toDouble()

                if (!response.shipping_total.isNullOrEmpty())
                    total -= response.shipping_total!!.toDouble()

                if (!response.total_tax.isNullOrEmpty())
                    total -= response.total_tax!!.toDouble()

                if (!response.discount_total.isNullOrEmpty())
                    total += response.discount_total!!.toDouble()

                // Only the subtotal goes through formatPrice. The settings must be non-null here
                // or the !! throws.
                subtotalAmount.text = ProfileConstants.formatPrice(
                    total.toString(),
                    ApiData
                        .getSettings(requireContext())!!,
                    symbol
                )
                // These amounts join the symbol and the API strings as they are, with no price
                // formatting.
                discountAmount.text =
                    symbol + response.discount_total
                // A null API amount is appended as the text "null", since string concatenation
                // does not skip it.
                shippingAmount.text =
                    symbol + response.shipping_total
                taxAmount.text =
                    symbol + response.total_tax
                // The grand total is shown as the API sent it, not recomputed from the subtotal
                // above.
                totalAmount.text =
                    symbol + response.total
            }
        })
    }
}
