/*
 * Runs each job or task class, and two view model loaders, against the Shop test server and checks
 * the LiveData it fills. Jobs are built with the view model, a URL from shop.url and any request
 * body, then started with invoke(). GetCouponTask is invoked with the runBlocking scope instead.
 * Inside runBlocking the value is set by the time the call returns, so the LiveData is read
 * directly. fetchCountries and getProductCategories start work that has to be awaited on the main
 * looper.
 */
package app.vallelia.viewmodel

import app.ui.ProductCategoryViewModel
import app.vallelia.android.network.models.order.GetOrderDetails
import app.vallelia.android.network.models.rewards.EffectiveRewardsDiscountModel
import app.vallelia.android.result.CouponResult
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import repository.ApplyCouponRepository
import repository.CategoryRepository
import repository.DetailsRepository
import repository.PaymentsRepository
import repository.ProductCategoryRepository
import repository.ProfileRepository
import repository.RewardsRepository
import testing.Shop
import viewmodel.GetCouponTask

@RunWith(RobolectricTestRunner::class)
class JobsTest {
    private val shop = Shop()
    /**
     * Lazy, so a test builds only the view models it touches.
     */
    private val payments by lazy { build(PaymentsViewModel::class.java, PaymentsRepository(shop.api)) }
    private val rewards by lazy { build(RewardsViewModel::class.java, RewardsRepository(shop.api)) }
    private val category by lazy { build(CategoryViewModel::class.java, CategoryRepository(shop.api)) }
    private val coupon by lazy { build(CouponViewModel::class.java, ApplyCouponRepository(shop.api)) }
    private val account by lazy { build(AccountViewModel::class.java, ProfileRepository(shop.api)) }

    @After
    fun stop() = shop.server.shutdown()

    @Test
    fun categoryCustomCategories() {
        // The trailing () calls the job's invoke operator, which does the load inside runBlocking.
        runBlocking { CategoryCustomCategoriesJob(category, shop.url("custom-pages"))() }
        assertEquals(listOf("lookbooks", "stores"), category.customPages.value.data.map { it.rest_base })
    }

    @Test
    fun loadBlogCategories() {
        runBlocking { category.loadBlogCategories(shop.url("blog-categories")) }
        assertEquals("News", category.blogCategories.value.data[0].name)
    }

    @Test
    fun customApiDetails() {
        val vm = build(DetailsViewModel::class.java, DetailsRepository(shop.api))
        runBlocking { CustomApiDetailsJob(vm, shop.url("custom-api/opening-hours"))() }
        assertEquals("Opening hours", vm.customApiDetailsLiveData.value.data.asJsonObject["title"].asString)
    }

    @Test
    fun effectiveDiscount() {
        val model = EffectiveRewardsDiscountModel().apply { product_id = 101; price = "39.00" }
        // The model carries the product and its price; the points value the server computes comes
        // back in the LiveData.
        runBlocking { EffectiveDiscountJob(rewards, shop.url("effective-discount"), model)() }
        assertEquals("19.50", rewards.effectiveDiscountLiveData.value.data.points_value)
    }

    @Test
    fun pointsAndRewards() {
        runBlocking { PointsAndRewardsJob(rewards, shop.url("rewards?user_id=1"))() }
        assertEquals("12.50", rewards.pointsAndRewardsLiveData.value.data.points_value)
    }

    @Test
    fun orderCreate() {
        val order = hashMapOf<String, Any>("line_items" to listOf(mapOf("product_id" to 101, "quantity" to 2)), "payment_method" to "cod")
        runBlocking { OrderCreateJob(payments, shop.url("orders"), order, "")() }
        assertEquals("90.80", payments.createOrderLiveData.value.data.total)
    }

    @Test
    fun orderDetails() {
        val request = GetOrderDetails().apply { order_id = "1001"; order_key = "wc_order_seed1001" }
        runBlocking { OrderDetailsJob(payments, shop.url("order-details"), request)() }
        assertEquals("completed", payments.orderDetailsLiveData.value.data.status)
    }

    @Test
    fun paymentMethods() {
        runBlocking { PaymentMethodsJob(payments, shop.url("payment-methods"))() }
        assertEquals("cod", payments.paymentMethodsLiveData.value.data[0].id)
    }

    @Test
    fun getCouponTask() {
        // runBlocking does not return until coroutines launched in its scope finish, so handing
        // that scope to the task lets the next line read the result.
        runBlocking { GetCouponTask(coupon, shop.url("coupons/save10"))(this) }
        assertEquals("percent", coupon.couponResult.value.data[0].discount_type)
    }

    @Test
    fun serverErrorReachesLiveDataAsCouponError() {
        // A 404 is not thrown: the error, its status and the server's message arrive in the same
        // LiveData as a CouponError.
        runBlocking { GetCouponTask(coupon, shop.url("coupons/nope"))(this) }
        val error = coupon.couponResult.value as CouponResult.CouponError
        assertEquals(404, error.code)
        assertEquals("Coupon \"nope\" does not exist!", error.errorBody?.message)
    }

    @Test
    fun fetchCountries() {
        // fetchCountries is not suspending; its work resumes on the main looper, which await runs
        // until a value arrives.
        account.fetchCountries(shop.url("countries"))
        assertEquals("IT", account.countriesResponse.await().data[0].code)
    }

    @Test
    fun getProductCategories() {
        val vm = build(ProductCategoryViewModel::class.java, ProductCategoryRepository(shop.api))
        vm.getProductCategories(shop.url("categories"))
        val clothing = vm.categoriesResult.await().data[0]
        // The first category's children come nested in the result, in the server's order.
        assertEquals(listOf("Men", "Women"), clothing.children!!.map { it.name })
    }
}
