/*
 * Drives the real cart, apply-coupon and order-details screens inside the App test harness against
 * its test server. Cart lines are written to ApiData before the cart opens. Coupons are typed into
 * ApplyCouponFragment one by one and judged by the status text and by the amount held in the
 * activity-scoped ApplyCouponViewModel, which outlives each coupon screen. Placing an order sends
 * the remaining coupons and checkout fields to the server, whose stored orders are then inspected.
 */
package coupon

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import app.vallelia.android.R
import app.vallelia.android.network.ApiData
import app.vallelia.android.network.models.asyncDashboard.Category
import app.vallelia.android.network.models.asyncDashboard.Value
import app.vallelia.android.network.models.cart.CartProductItem
import app.vallelia.android.network.models.login.LoginData
import app.vallelia.android.network.models.userProfile.Billing
import app.vallelia.android.network.models.userProfile.UserProfileData
import app.vallelia.viewmodel.ApplyCouponViewModel
import app.vallelia.viewmodel.CreateOrderViewModel
import androidx.lifecycle.ViewModelProvider
import databinding.FragmentApplyCouponBinding
import databinding.FragmentCartBinding
import databinding.FragmentOrderDetailsBinding
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.App

/** The cart, its coupons as ApplyCouponFragment rules them, and the order it places. */
@RunWith(RobolectricTestRunner::class)
class CartFragmentTest {
    private val app = App()
    /**
     * Arguments are id, name, price, old price, quantity, on-sale flag and category id. The shirts
     * come to 2 × 39.00 = 78.00; the wallet is the only sale item and shares category 15 with the
     * bag.
     */
    private val shirts = line(101, "Linen Shirt", "39.00", "", 2, false, 11)
    private val wallet = line(104, "Leather Wallet", "25.00", "35.00", 1, true, 15)
    private val scarf = line(106, "Wool Scarf", "15.00", "", 1, false, 16)
    private val bag = line(105, "Tote Bag", "50.00", "", 1, false, 15)

    @After
    fun stop() = app.stop()

    private fun line(id: Int, name: String, price: String, old: String, quantity: Int, sale: Boolean, category: Int) =
        CartProductItem().apply {
            this.price = price; oldPrice = old; this.quantity = quantity
            value = Value().apply { this.id = id; this.name = name; on_sale = sale; categories = listOf(Category().apply { this.id = category }) }
        }

    private fun signIn(email: String, id: Int) {
        // The usage and email restriction tests depend on this stored sign-in state: the login
        // flag, the token and a profile with billing email and id.
        app.context.getSharedPreferences("CMS_SHARED_PREFERENCES", 0).edit().putBoolean("isLoggedIn", true).apply()
        ApiData.saveLoginData(app.context, LoginData().apply { token_type = "Bearer"; access_token = "test-token-alice" })
        ApiData.saveUserProfile(app.context, UserProfileData().apply { this.id = id; billing = Billing().apply { this.email = email } })
    }

    /** Opens the cart of [lines] from the Categories screen's cart button. */
    private fun cart(vararg lines: CartProductItem): CartFragment {
        // The cart shows the lines stored here.
        ApiData.saveCartProducts(app.context, lines.toList())
        // The cart is opened through the cart button, the third child of the Categories screen's
        // title bar.
        val categories = app.tab(R.id.btn_categories) as ProductCategoryFragment
        ((categories.binding as databinding.FragmentProductCategoryBinding).custAllPagesView.titleBar.getChildAt(2) as Button).performClick()
        // Waits for the view as well, since the binding is read right after.
        app.waitFor { app.screen is CartFragment && app.screen!!.view != null }
        return app.screen as CartFragment
    }

    /** Leaves the screen on top for the cart under it. */
    private fun back(): CartFragment {
        app.activity.removeFragment(app.screen!!)
        app.waitFor { app.screen is CartFragment && app.screen!!.view != null }
        return app.screen as CartFragment
    }

    /**
     * Orders the test server has stored, including each one placed in these tests.
     */
    private val orders get() = app.server.store.getAsJsonArray("orders")

    /**
     * Scoped to the activity, so it is the same instance the coupon screen used, even after that
     * screen is gone.
     */
    private val couponViewModel get() = ViewModelProvider(app.activity)[ApplyCouponViewModel::class.java]

    /** Applies each code in turn from the cart's coupon screen; gives the status text and the discount. */
    private fun applyCoupons(vararg codes: String): Pair<String, Float?> {
        // Reuses a cart already on screen, otherwise opens one with the shirts and the wallet.
        val cart = app.screen as? CartFragment ?: cart(shirts, wallet)
        (cart.binding as FragmentCartBinding).btnCoupon.performClick()
        app.waitFor { app.screen is ApplyCouponFragment && app.screen!!.view != null }
        val binding = (app.screen as ApplyCouponFragment).binding as FragmentApplyCouponBinding
        // The status is cleared before each code, so the wait ends on that code's own result and
        // not on the previous one.
        codes.forEach { code ->
            binding.tvCouponStatus.text = ""
            binding.etCoupon.setText(code)
            binding.btnApplyCoupon.performClick()
            app.waitFor { binding.tvCouponStatus.text.isNotEmpty() }
        }
        // Gives the status of the last code and the view model's discount summed over the applied
        // coupons.
        return binding.tvCouponStatus.text.toString() to couponViewModel.amount.value
    }

    @Test
    fun cartListsItsLinesAndTotal() {
        val binding = cart(shirts, wallet).binding as FragmentCartBinding
        assertEquals(listOf("Linen Shirt × 2   39.00", "Leather Wallet × 1   25.00"),
            (0 until binding.lines.childCount).map { (binding.lines.getChildAt(it) as TextView).text.toString() })
        // 2 × 39.00 + 25.00 = 103.00, with no coupon applied.
        assertEquals("Total 103.00", binding.tvTotal.text)
    }

    @Test
    fun couponsOutliveTheirScreenAndGoWithTheOrder() {
        cart(wallet, shirts)
        assertEquals("Coupon applied" to 11.3f, applyCoupons("save10"))
        back()
        applyCoupons("shirt5")
        val list = ((app.screen as ApplyCouponFragment).binding as FragmentApplyCouponBinding).rvCoupons
        // Measured and laid out by hand so the RecyclerView creates its rows.
        list.measure(0, 0); list.layout(0, 0, 1000, 1000)
        assertEquals(2, list.adapter!!.itemCount)
        ((list.getChildAt(0) as LinearLayout).getChildAt(1) as Button).performClick()
        // The first row's button removed save10, so the cart shows 103.00 − 5.00 = 98.00 with only
        // shirt5 left, and that code alone goes with the order.
        val binding = back().binding as FragmentCartBinding
        assertEquals("Total 98.00\nDiscount 5.00", binding.tvTotal.text)
        binding.btnPlaceOrder.performClick()
        app.waitFor { app.screen is OrderDetailsFragment }
        assertEquals("shirt5", orders.last().asJsonObject.getAsJsonArray("coupon_lines").single().asJsonObject["code"].asString)
    }

    @Test
    fun fixedProductCouponOnItsProductOnly() = assertEquals(5f, applyCoupons("shirt5").second)

    /**
     * 5.00 from flat5 plus the 11.30 that save10 gives on its own for this cart.
     */
    @Test
    fun fixedCartCouponTakesItsAmount() = assertEquals(16.3f, applyCoupons("flat5", "save10").second)

    @Test
    fun categoryCouponSkipsOtherCategoriesAndSaleItems() {
        cart(shirts, bag, wallet)
        // Only the tote bag's 50.00 counts: the shirts are in another category and the wallet is
        // on sale.
        assertEquals(10f, applyCoupons("bags20").second)
    }

    @Test
    fun excludedCategoriesAndProducts() {
        cart(shirts, scarf, wallet)
        assertEquals(3f, applyCoupons("noacc3").second)
    }

    @Test
    fun subtotalLimits() {
        cart(scarf)
        // The rejected second code leaves the amount set by the first.
        assertEquals("FLAT5 can not be applied" to 20f, applyCoupons("big20", "flat5"))
    }

    @Test
    fun individualUseCouponStandsAlone() {
        applyCoupons("save10", "solo25")
        // Applying solo25 drops save10 from the applied list.
        assertEquals(listOf("solo25") to 28.25f, couponViewModel.data.value!!.map { it.code } to couponViewModel.amount.value)
    }

    @Test
    fun usageLimits() {
        signIn("alice@vallelia.test", 1)
        assertEquals("USEDUP can not be applied", applyCoupons("save10", "usedup").first)
        assertEquals("ONCE10 can not be applied", applyCoupons("once10").first)
    }

    @Test
    fun emailRestriction() {
        // Rejected when signed out and for the second address; accepted only after the third
        // sign-in.
        assertEquals("VIP30 can not be applied", applyCoupons("vip30").first)
        signIn("bob@example.org", 2)
        assertEquals("VIP30 can not be applied", applyCoupons("vip30").first)
        signIn("alice@vallelia.test", 1)
        assertEquals(app.context.getString(R.string.applicable), applyCoupons("vip30").first)
    }

    @Test
    fun emptyOrAppliedCodeIsNotRequested() {
        // An empty code only prompts for one, and repeating an applied code is caught before any
        // request.
        assertEquals(app.context.getString(R.string.add_coupon), applyCoupons("").first)
        assertEquals("Coupon Already Applied", applyCoupons("save10", "save10").first)
    }

    @Test
    fun bottomBarFreeShippingAndCheckoutFields() {
        val empty = cart().binding as FragmentCartBinding
        // An empty cart hides the bottom bar, and the badge shows 0.
        assertEquals(View.GONE to "0", empty.bottomBar.visibility to app.activity.findViewById<TextView>(R.id.tv_cart_count).text)
        cart(shirts, wallet)
        applyCoupons("freeship")
        val binding = back().binding as FragmentCartBinding
        // The badge counts lines, 2, not the three units.
        assertEquals(View.VISIBLE to "2", binding.bottomBar.visibility to app.activity.findViewById<TextView>(R.id.tv_cart_count).text)
        assertEquals("Free shipping: freeship", binding.tvFreeShipping.text)
        (binding.checkoutFields.getChildAt(0) as EditText).setText("Ring twice")
        // The note typed into the first checkout field goes out as the order's delivery_note meta
        // entry.
        binding.btnPlaceOrder.performClick()
        app.waitFor { app.screen is OrderDetailsFragment }
        assertEquals("""[{"key":"delivery_note","value":"Ring twice"}]""", orders.last().asJsonObject["meta_data"].toString())
    }

    @Test
    fun unknownCodeIsInvalid() = assertEquals("Invalid coupon code.", applyCoupons("nope").first)

    @Test
    fun placedOrderShowsEveryDetail() {
        signIn("alice@vallelia.test", 1)
        applyCoupons("save10")
        // Changed after the coupon is applied and before the order, and stored as an HTML entity;
        // the amounts below show it as $.
        app.server.store.getAsJsonObject("settings").addProperty("currency_symbol", "&#36;")
        (back().binding as FragmentCartBinding).btnPlaceOrder.performClick()
        app.waitFor { app.screen is OrderDetailsFragment && app.screen!!.view != null }
        val order = ViewModelProvider(app.activity)[CreateOrderViewModel::class.java].createOrderLiveData.value!!
        val binding = (app.screen as OrderDetailsFragment).binding as FragmentOrderDetailsBinding
        assertEquals("#${order.id}", binding.orderIdText.text)
        assertEquals("processing", binding.paymentStatusText.text)
        // A processing status is drawn in red.
        assertEquals(app.context.getColor(R.color.my_red), binding.paymentStatusText.currentTextColor)
        assertTrue(binding.dateText.text.matches(Regex("\\d{1,2} \\w+ \\d{4}, \\d\\d:\\d\\d")))
        assertEquals(order.payment_method_title, binding.paymentMethodText.text)
        assertEquals(2, binding.rvProductDetails.adapter!!.itemCount)
        assertTrue(binding.billingDetailsText.text.startsWith("Alice Moreau\n\nalice@vallelia.test"))
        assertTrue(binding.shippingDetailsText.text.run { contains("Lungarno 4") && !contains("+39") })
        // No note was given, so its row is hidden.
        assertEquals(View.GONE, binding.rlOrderNote.visibility)
        assertEquals("$103.00", binding.subtotalAmount.text)
        assertEquals("$" + order.discount_total, binding.discountAmount.text)
        assertEquals("$5.00", binding.shippingAmount.text)
        assertEquals("$9.27", binding.taxAmount.text)
        assertEquals("$106.97", binding.totalAmount.text)
        back()
        assertEquals(2, orders.size())
        ((app.tab(R.id.btn_account) as ProfileFragment).binding as databinding.FragmentProfileBinding).clOrders.performClick()
        app.waitFor { app.screen is OrdersFragment }
        ((app.screen!!.view as LinearLayout).getChildAt(1) as LinearLayout).getChildAt(0).performClick()
        // The first row of the orders list opens the order just placed.
        app.waitFor { app.screen is OrderDetailsFragment && app.screen!!.view != null }
        assertEquals("#${order.id}", ((app.screen as OrderDetailsFragment).binding as FragmentOrderDetailsBinding).orderIdText.text)
    }
}
