/*
 * Shows a screen where the user enters coupon codes, checks every coupon against the cart subtotal
 * and cart contents, and lists the coupons in effect with the total saved. The coupon list lives
 * in an activity-scoped view model, so it survives leaving and reopening the screen. Each
 * successful result on the presenter's couponResult rebuilds one entry per cart product, reruns
 * every coupon's rules through applyCoupon, then works out the discount for the code just entered.
 * removeCoupon undoes a coupon in the list, in appliedCodes and on every product, then recomputes
 * the saved total. createBinding must have built the binding before onViewCreated casts it.
 */
package coupon

import adapter.CouponsAdapter
import android.annotation.SuppressLint
import android.app.Application
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.vallelia.android.R
import app.vallelia.android.network.ApiData
import app.vallelia.android.network.models.cart.CouponModelElement
import app.vallelia.android.network.models.cart.CouponsAppliedProduct
import app.vallelia.android.ui.activities.HomeActivity
import app.viewmodel.BaseFragment
import app.viewmodel.BasePresenter
import com.appmysite.baselibrary.button.AMSButtonView
import com.appmysite.baselibrary.titlebar.AMSTitleBar
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import databinding.FragmentApplyCouponBinding
import network.ApiService
import app.vallelia.android.result.CouponResult.CouponError
import app.vallelia.android.result.CouponResult.CouponSuccess
import repository.ApplyCouponRepository
import utils.AppLogger
import titlebar.CouponView
import app.vallelia.viewmodel.ApplyCouponViewModel
import app.vallelia.viewmodel.CouponViewModel
import androidx.viewbinding.ViewBinding
import java.util.Locale

/**
 * Serves as the CouponView for title-bar and code callbacks; coupons, appliedCodes and
 * appliedProducts are the state that every handler reads and rewrites.
 */
class ApplyCouponFragment : BaseFragment(), CouponView {

    /**
     * Cart subtotal read from the "total_price" argument, or 0.0 when absent; each coupon's
     * minimum and maximum amounts are compared against it.
     */
    private var subtotal: Double = 0.0
    /**
     * Null until setupCouponList first runs, so the notify calls made through it do nothing before
     * then.
     */
    private var couponsAdapter: CouponsAdapter? = null
    /**
     * One entry per cart product, cleared and rebuilt on every successful result; each entry holds
     * the coupon codes that currently apply to that product.
     */
    val appliedProducts = ArrayList<CouponsAppliedProduct>()
    /**
     * Coupons currently in effect; onViewCreated points it at the list held in viewModel.coupons.
     */
    private var coupons = ArrayList<CouponModelElement>()
    /**
     * Codes in the order they were entered; the last one is the code whose result is being handled
     * when no product kept it.
     */
    private val appliedCodes = ArrayList<String>()
    /**
     * Scoped to the activity, so the coupon list and the saved amount outlive this fragment.
     */
    val viewModel by activityViewModels<ApplyCouponViewModel>()
    /**
     * Presenter-side view model class, separate from viewModel; presenter is cast to it in order
     * to observe couponResult.
     */
    override fun getViewModelClass() = CouponViewModel::class.java
    /**
     * Inflates the layout and checks each required child view in a fixed order. id is moved
     * forward before each lookup, so when a lookup returns null the exception names exactly that
     * view. For example, if the progress bar is missing, id still holds R.id.progress_bar when the
     * checks stop. The progress bar, input layout and heading are only checked and are not passed
     * to the binding.
     */
    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding {
        val view = inflater.inflate(R.layout.fragment_apply_coupon, container, false)
        // Remembers which required child view is missing for the error message
        var id = R.id.ams_title_bar
        val amsTitleBar = view.findViewById<AMSTitleBar>(R.id.ams_title_bar)
        if (amsTitleBar != null) {
            id = R.id.btn_apply_coupon
            val btnApplyCoupon = view.findViewById<AMSButtonView>(R.id.btn_apply_coupon)
            if (btnApplyCoupon != null) {
                id = R.id.et_coupon
                val etCoupon = view.findViewById<TextInputEditText>(R.id.et_coupon)
                if (etCoupon != null) {
                    id = R.id.iv_coupon_status
                    val ivCouponStatus = view.findViewById<ImageView>(R.id.iv_coupon_status)
                    if (ivCouponStatus != null) {
                        id = R.id.progress_bar
                        if (view.findViewById<ProgressBar>(R.id.progress_bar) != null) {
                            id = R.id.rv_coupons
                            val rvCoupons = view.findViewById<RecyclerView>(R.id.rv_coupons)
                            if (rvCoupons != null) {
                                id = R.id.til_coupon
                                if (view.findViewById<TextInputLayout>(R.id.til_coupon) != null) {
                                    id = R.id.tv_apply_coupon_heading
                                    if (view.findViewById<TextView>(R.id.tv_apply_coupon_heading) != null) {
                                        id = R.id.tv_coupon_status
                                        val tvCouponStatus =
                                            view.findViewById<TextView>(R.id.tv_coupon_status)
                                        if (tvCouponStatus != null) {
                                            return FragmentApplyCouponBinding(
                                                view as RelativeLayout,
                                                amsTitleBar,
                                                btnApplyCoupon,
                                                etCoupon,
                                                ivCouponStatus,
                                                rvCoupons,
                                                tvCouponStatus
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one of the lookups returned null.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: ".plus(resourceName))
    }

    override fun createPresenter(): BasePresenter {
        // The presenter wraps an ApiService created from remoteDataSource.
        return ApplyCouponRepository(remoteDataSource.create(ApiService::class.java))
    }

    override fun onPrepare() {
        // We dont need to do anything here now
    }

    /**
     * Registers a back handler owned by this fragment, so the dispatcher uses it only while the
     * fragment's lifecycle is at least started. Inside HomeActivity the fragment is removed
     * through the activity; in any other activity the back stack is popped. Exceptions are printed
     * and swallowed, so a failing back press then does nothing.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.onBackPressedDispatcher?.addCallback(
            this@ApplyCouponFragment,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    val fragment = this@ApplyCouponFragment
                    try {
                        if (fragment.requireActivity() is HomeActivity) {
                            (fragment.requireActivity() as HomeActivity).removeFragment(fragment)
                        } else {
                            fragment.requireActivity().supportFragmentManager.popBackStack()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
    }

    override val application: Application
        get() {
            return requireActivity().application
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (binding as FragmentApplyCouponBinding).amsTitleBar.setTitleBarListener(this@ApplyCouponFragment)
        (binding as FragmentApplyCouponBinding).amsTitleBar.setTitleBarHeading("Apply Coupon")

        // Get subtotal from bundle
        subtotal = arguments?.getDouble("total_price") ?: 0.0
        // Reuses coupons kept from an earlier visit; the list is drawn only when non-empty, so on
        // a first visit nothing shows until a coupon succeeds.
        coupons = viewModel.coupons
        if (coupons.isNotEmpty()) setupCouponList()

        // Setup button
        (binding as FragmentApplyCouponBinding).btnApplyCoupon.apply {
            setButtonText("APPLY")
            // Clicks are handed to ActionClickListener along with this fragment, the button and an
            // action index of 0.
            setOnClickListener(ActionClickListener(this@ApplyCouponFragment, this, 0))
        }

        (presenter as CouponViewModel).couponResult.observe(viewLifecycleOwner) { result ->
            when (result) {
                is CouponSuccess -> {
                    // The returned coupons are appended before any check, and the first of them is
                    // taken as the code just entered.
                    coupons.addAll(result.data)
                    val coupon = result.data[0]
                    val code = coupon.code!!
                    appliedCodes.add(code)

                    // Entries are rebuilt from the cart each time, so the rules of every coupon in
                    // the list are reapplied from scratch instead of piling onto earlier results.
                    appliedProducts.clear()

                    if (ApiData.instance == null) {
                        ApiData.instance = ApiData()
                    }
                    ApiData.instance!!.getCartProducts(requireContext()).forEach { cartProductItem ->
                        val price = cartProductItem.price.filter { it.isDigit() || it == '.' }
                        val regularPrice =
                            cartProductItem.oldPrice.filter { it.isDigit() || it == '.' }

                        // basePrice is unit price times quantity. For a sale item with a regular
                        // price, that price is used: regular 20.00 and quantity 2 give 40.0 with
                        // priceFound true. With no regular price, the sale price is used and
                        // priceFound is false. Items not on sale use price with priceFound true.
                        // An empty price counts as 0.0.
                        val (basePrice, priceFound) = if (cartProductItem.value?.on_sale == true) {
                            if (regularPrice.isEmpty()) {
                                val originalPrice = if (price.isNotEmpty()) price.toDouble() else 0.0
                                (originalPrice * cartProductItem.quantity.toDouble()) to false
                            } else {
                                val originalPrice = regularPrice.toDouble() * cartProductItem.quantity.toDouble()
                                originalPrice to true
                            }
                        } else {
                            val originalPrice = if (price.isNotEmpty()) price.toDouble() else 0.0
                            (originalPrice * cartProductItem.quantity.toDouble()) to true
                        }


                        appliedProducts.add(
                            CouponsAppliedProduct(
                                product = cartProductItem.value!!,
                                quantity = cartProductItem.quantity.toInt(),
                                basePrice = basePrice,
                                priceFound = priceFound
                            )
                        )
                    }

                    for (i in coupons.indices) {
                        // The list can shrink while coupons are checked
                        if (i >= coupons.size) break
                        val couponType = coupons[i].discount_type
                        // Coupons without a discount type are skipped and never reach applyCoupon.
                        if (!couponType.isNullOrEmpty()) {
                            val couponElement = coupons[i]
                            val upperLimitAmount = couponElement.maximum_amount?.toDouble()
                            val lowerLimitAmount = couponElement.minimum_amount?.toDouble()

                            // A null minimum or maximum means no limit on that side, and both
                            // bounds are inclusive: with a minimum of 50, a subtotal of 49.99
                            // fails and 50.0 passes.
                            if ((lowerLimitAmount == null || lowerLimitAmount <= subtotal) &&
                                (upperLimitAmount == null || subtotal <= upperLimitAmount)
                            ) {
                                when {
                                    // An individual-use coupon among others replaces the whole
                                    // list with itself and strips every coupon from all products
                                    // before applying its own rules. Later indices then fall past
                                    // the shortened list.
                                    coupons[i].individual_use == true -> {
                                        if (coupons.size > 1) {
                                            coupons.clear()
                                            coupons.add(couponElement)
                                            appliedProducts.forEach { it.removeAllCoupons() }
                                            applyCoupon(couponElement, couponType)
                                        } else {
                                            AppLogger.v("IndividualUseCase", "Only one coupon code this one")
                                            applyCoupon(coupons[i], couponType)
                                        }
                                    }

                                    else -> {
                                        applyCoupon(coupons[i], couponType)
                                    }
                                }
                            } else {
                                // Removes every entry with this code, duplicates included, then
                                // shows the range message.
                                coupons.removeAll { it.code == couponElement.code }
                                showError("Your subtotal is lower than the minimum required amount or higher than the maximum required amount.")
                            }
                        }
                    }

                    // Products that still hold the code just entered after all rules ran; an empty
                    // result means the code applied to nothing in the cart.
                    val appliedCoupons = appliedProducts.filter { product -> product.coupons.any { it.code == code } }
                    var discountedPrice = 0.0

                    if (appliedCoupons.isEmpty()) {
                        // appliedCodes.last() is the code added earlier in this same handler. It
                        // is removed from the list and from appliedCodes, and then every coupon is
                        // cleared from every product, not only this one.
                        val lastAppliedCode = appliedCodes.last()
                        if (lastAppliedCode.isNotEmpty()) {
                            val index = coupons.indexOfFirst { coupon -> coupon.code == lastAppliedCode }
                            if (index >= 0) {
                                removeCoupon(index, lastAppliedCode)
                            }
                            showError("${lastAppliedCode.uppercase()} can not be applied")
                            appliedProducts.forEach { product ->
                                product.removeAllCoupons()
                            }
                            couponsAdapter?.notifyDataSetChanged()
                        }
                    } else {
                        // For a fixed_cart coupon, the discount is the amount of the last coupon
                        // in the list, whether the list holds one coupon or several.
                        if (coupon.discount_type == "fixed_cart") {
                            appliedProducts.forEachIndexed { _, couponsAppliedProduct ->
                                couponsAppliedProduct.basePrice
                            }
                            val data = coupons
                            discountedPrice = if (data.size == 1) {
                                data[data.size - 1].youSaved
                                data[data.size - 1].amount?.toDouble()!!
                            } else {
                                data.map { it.amount?.toDouble() }.last()!!
                            }
                            setupCouponList()
                        } else {
                            // For other types, only coupon entries whose code matches the last
                            // coupon in the list count, and only products whose discountedPrice is
                            // still 0.0 get a new price. Percent example: basePrice 40.0 and
                            // amount "25" give 40 - 0.25 * 40 = 30.0, adding 10.0 to
                            // discountedPrice. Fixed_product example: basePrice 40.0 and amount
                            // "5" give 35.0, adding 5.0.
                            setupCouponList()
                            appliedProducts.forEach { product ->
                                if (product.coupons.size > 0) {
                                    for (couponProperties in product.coupons) {
                                        val matchedCode = couponProperties.code
                                        if (matchedCode == coupons[coupons.size - 1].code) {
                                            if (product.discountedPrice == 0.0) {
                                                when (couponProperties.type) {
                                                    "percent" -> {
                                                        product.discountedPrice =
                                                            (product.basePrice - (couponProperties.amount.toDouble() / 100) * product.basePrice)
                                                        discountedPrice += (product.basePrice -
                                                                product.discountedPrice)
                                                        couponProperties.amount =
                                                            discountedPrice.toString()
                                                    }
                                                    "fixed_product" -> {
                                                        product.discountedPrice =
                                                            (product.basePrice - couponProperties.amount.toDouble())
                                                        discountedPrice += (product.basePrice -
                                                                product.discountedPrice)
                                                        couponProperties.amount =
                                                            discountedPrice.toString()
                                                    }
                                                    "fixed_cart" -> {
                                                        AppLogger.v(
                                                            "Coupon Type: ",
                                                            couponProperties.type
                                                        )
                                                    }
                                                    else -> {
                                                        AppLogger.v("--------->", "Logic is wrong")
                                                    }
                                                }
                                            } else {
                                                discountedPrice += product.basePrice
                                                AppLogger.v(
                                                    "---------->>>",
                                                    discountedPrice.toString()
                                                )
                                                couponProperties.amount =
                                                    discountedPrice.toString()
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // The saved total goes on the last list entry with the entered code, so any
                    // earlier entry with the same code keeps its old value.
                    coupons.lastOrNull { it.code == code }?.youSaved = discountedPrice

                    // Publishing the list triggers the data observer below, which stores it back
                    // as viewModel.coupons.
                    viewModel.data.value = coupons

                    // The total saved across all coupons is rounded to two decimals through text.
                    // Locale.ENGLISH keeps a dot as the separator so toFloat can parse it; 7.5
                    // becomes "7.50" and then 7.5f, while a comma-separated "7,50" would make
                    // toFloat throw.
                    viewModel.amount.value = "%.2f".format(Locale.ENGLISH, coupons.sumOf { it.youSaved }).toFloat()

                    couponsAdapter?.notifyDataSetChanged()

                }

                is CouponError -> {
                    // Every error result shows the same message, whatever its cause.
                    showError("Invalid coupon code.")
                }
            }
        }
        // Keeps viewModel.coupons in step with each published list, so the next visit starts from
        // it.
        viewModel.data.observe(viewLifecycleOwner) {
            viewModel.coupons = it
        }
    }

    override fun onCodeChanged(code: String) {
    }

    override fun onTitleBarAction(action: AMSTitleBar.RightButton) {
        // Not used currently
    }

    /**
     * The left title-bar button goes through the back dispatcher, so it takes the same path as the
     * back handler registered in onCreate.
     */
    override fun onTitleBarButtonClick(event: AMSTitleBar.LeftButton?) {
        requireActivity().onBackPressedDispatcher.onBackPressed()
    }

    /**
     * Sets the status text in the invalid colour with the incorrect icon and plays the error
     * animation on the apply button. The message stays until another error or setupCouponList
     * replaces it.
     */
    fun showError(message: String) {
        (binding as FragmentApplyCouponBinding).tvCouponStatus.run {
            text = message
            setTextColor(resources.getColor(R.color.invalid, resources.newTheme()))
        }
        (binding as FragmentApplyCouponBinding).ivCouponStatus.setImageResource(R.drawable.ic_incorrect)
        val slideAnimation =
            AnimationUtils.loadAnimation(requireContext(), R.anim.error_animation)
        (binding as FragmentApplyCouponBinding).btnApplyCoupon.startAnimation(slideAnimation)
    }

    override fun onRetry() {
    }

    /**
     * Builds a new adapter over the current coupons list on every call, so any later change to
     * that list shows after notifyDataSetChanged. The adapter's remove callback passes the item
     * and its position, and removeCoupon takes the item as the coupon code. The status is reset to
     * the applicable text and the correct icon.
     */
    private fun setupCouponList() {
        couponsAdapter =
            CouponsAdapter(
                requireContext(),
                coupons
            ) { item, position -> removeCoupon(position, item) }
        (binding as FragmentApplyCouponBinding).rvCoupons.run {
            layoutManager = LinearLayoutManager(requireContext())
            isNestedScrollingEnabled = true
            adapter = couponsAdapter
        }
        (binding as FragmentApplyCouponBinding).tvCouponStatus.run {
            text = resources.getString(R.string.applicable)
            setTextColor(resources.getColor(R.color.in_stock, resources.newTheme()))
        }
        (binding as FragmentApplyCouponBinding).ivCouponStatus.setImageResource(R.drawable.ic_correct)
    }

    /**
     * Adds or removes one coupon's code on each product, in this order: sale items, included
     * categories or all products, excluded categories, product ids, excluded product ids, per-user
     * limit, total usage limit, then email restrictions. Apart from category inclusion and the
     * product-id step, each step only removes, so order decides the outcome; the product-id step
     * can add the code back to a product an earlier step removed it from. Nothing happens when the
     * coupon's amount is null or empty.
     */
    private fun applyCoupon(coupon: CouponModelElement, couponType: String) {
        val couponCode = coupon.code
        val amount = coupon.amount
        val description =
            coupon.description ?: resources.getString(R.string.once_applied)
        if (!amount.isNullOrEmpty()) {
            if (coupon.exclude_sale_items!!) {
                appliedProducts.forEach { product ->
                    if (product.onSale) {
                        product.removeCoupons(couponCode!!)
                    }
                }
            }
            // When categories are listed, only products in at least one listed category get the
            // code; a product in two listed categories is passed to addCoupons once for each.
            if (coupon.product_categories!!.size > 0) {
                val productCategories = coupon.product_categories
                if (productCategories != null) {
                    productCategories.forEach { categoryId ->
                        val selectedProducts = ArrayList<CouponsAppliedProduct>()
                        appliedProducts.forEach {
                            if (it.product.categories?.any { category -> category.id == categoryId }!!) {
                                selectedProducts.add(it)
                            }
                        }
                        selectedProducts.forEach {
                            it.addCoupons(couponCode!!, couponType, amount, description)
                        }
                    }
                }
            } else {
                appliedProducts.forEach {
                    it.addCoupons(couponCode!!, couponType, amount, description)
                }
            }
            // Excluded categories then remove the code from matching products, overriding the
            // inclusion above.
            if (coupon.excluded_product_categories!!.size > 0) {
                val excludedCategories = coupon.excluded_product_categories
                excludedCategories?.forEach { categoryId ->
                    val selectedProducts = ArrayList<CouponsAppliedProduct>()
                    appliedProducts.forEach {
                        if (it.product.categories?.any { category -> category.id == categoryId }!!) {
                            selectedProducts.add(it)
                        }
                    }
                    selectedProducts.forEach {
                        it.removeCoupons(couponCode!!)
                    }
                }
            }
            // A non-empty product_ids list adds the code to listed products and removes it from
            // every other product.
            if (coupon.product_ids!!.size > 0) {
                appliedProducts.forEach {
                    if (coupon.product_ids!!.contains(it.product.id)) {
                        it.addCoupons(couponCode!!, couponType, amount, description)
                    } else {
                        it.removeCoupons(couponCode!!)
                    }
                }
            }
            if (coupon.excluded_product_ids!!.size > 0) {
                val excludedIds = coupon.excluded_product_ids
                excludedIds?.forEach { productId ->
                    val selectedProducts = ArrayList<CouponsAppliedProduct>()
                    appliedProducts.forEach {
                        if (it.product.id == productId) {
                            selectedProducts.add(it)
                        }
                    }
                    selectedProducts.forEach {
                        it.removeCoupons(couponCode!!)
                    }
                }
            }
            // Counts the used_by entries equal to the profile id as text. With a limit of 1,
            // used_by of ["7", "9"] and profile id 7, there is one match, so the code is removed
            // from every product. A null or zero limit skips the check, and an empty used_by
            // counts as no use.
            val couponUsageLimitPerUser = coupon.usage_limit_per_user ?: 0
            if (couponUsageLimitPerUser > 0) {
                if (ApiData.instance == null) {
                    ApiData.instance = ApiData()
                }
                val profile = ApiData.instance!!.getUserProfile(requireContext())
                val userId = profile?.id.toString()
                val consumedList =
                    coupon.used_by!!.let {
                        if (it.isNotEmpty()) {
                            it.filter { usedId -> usedId == userId }
                        } else {
                            null
                        }
                    }
                if (consumedList != null && consumedList.isNotEmpty() && consumedList.size >= couponUsageLimitPerUser) {
                    appliedProducts.forEach {
                        it.removeCoupons(couponCode!!)
                    }
                }
            }
            // A null or zero usage_limit means unlimited; otherwise a usage_count at or above it
            // removes the code everywhere. With a limit of 100, a count of 100 removes it and a
            // count of 99 keeps it.
            val couponUsageLimit = coupon.usage_limit ?: 0
            val consumedCoupons = coupon.usage_count ?: 0
            if (couponUsageLimit > 0) {
                if (consumedCoupons >= couponUsageLimit) {
                    appliedProducts.forEach {
                        it.removeCoupons(couponCode!!)
                    }
                }
            }
            val emailRestrictions = coupon.email_restrictions
            // Restrictions are checked against the billing email of the stored user profile.
            if (emailRestrictions!!.size > 0) {
                if (ApiData.instance == null) {
                    ApiData.instance = ApiData()
                }
                val userEmail = ApiData.instance!!.getUserProfile(requireContext())?.billing?.email
                if (userEmail != null && userEmail.isNotEmpty()) {
                    // One restriction, wildcards removed, that is part of the user's e-mail will do
                    var emailMatched = false
                    outerLoop@ for (restrictionEmail in emailRestrictions) {
                        val updatedEmail = restrictionEmail.replace("*", "")
                        if (userEmail.contains(updatedEmail)) {
                            emailMatched = true
                            break@outerLoop
                        }
                    }
                    if (!emailMatched) {
                        appliedProducts.forEach { product ->
                            product.removeCoupons(couponCode!!)
                        }
                    }
                } else {
                    // With no billing email, the user cannot meet the restriction, so the code is
                    // removed from every product.
                    showError("Please sign in to apply coupon")
                    appliedProducts.forEach { it.removeCoupons(couponCode!!) }
                }
            }
        }
    }

    /**
     * Removes the coupon at position and the first matching code from appliedCodes. It then
     * recomputes the saved total from the coupons left, strips the code from every product and
     * redraws the list. A negative position, such as indexOfFirst returns when nothing matches,
     * changes nothing.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun removeCoupon(position: Int, couponCode: String) {
        if (position >= 0) {
            coupons.removeAt(position)
            appliedCodes.remove(couponCode)

            viewModel.amount.value = "%.2f".format(Locale.ENGLISH, coupons.sumOf { it.youSaved }).toFloat()
            appliedProducts.forEach { it.removeCoupons(couponCode) }
            coupons.size
            couponsAdapter?.notifyDataSetChanged()
        }
    }

    companion object {
        private const val INITIAL_INDEX = 0
    }
}
