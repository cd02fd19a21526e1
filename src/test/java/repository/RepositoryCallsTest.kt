/*
 * Calls each repository wrapper directly against a fresh stub shop server. Calls run inside
 * runBlocking, and lastRequest reads the requests the server received, oldest first. Most calls
 * are objects built with a repository, a URL and arguments, then invoked with (); others are plain
 * suspend functions. Raw calls throw HttpException on an error status, while safeApiCall and
 * getNewProducts return a CouponResult. The asserts lean on the default store: user Alice with
 * 1250 points, coupon save10, product 101, order 1001 and page 301.
 */
package repository

import app.vallelia.android.network.models.asyncDashboard.Value
import app.vallelia.android.network.models.order.GetOrderDetails
import app.vallelia.android.network.models.rewards.EffectiveRewardsDiscountModel
import app.vallelia.android.result.CouponResult
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException
import testing.Shop

/** Every call in repository/ against the stub shop server. */
@RunWith(RobolectricTestRunner::class)
class RepositoryCallsTest {
    /**
     * A new Shop for each test gives each test its own server and store, so changes such as a new
     * password never reach other tests.
     */
    private val shop = Shop()
    private val api = shop.api
    private val aliceToken = "Bearer test-token-alice"

    @After
    fun stop() = shop.server.shutdown()

    /**
     * Each call takes the oldest request not yet read; appsAndLogout relies on this order.
     */
    private fun lastRequest() = shop.server.takeRequest()

    @Test
    fun userProfileFetchesSendTheToken() = runBlocking {
        // Three wrappers from different repositories hit the same profile endpoint with the bearer
        // token.
        assertEquals("Alice", AddressUserProfileFetch(AddressRepository(api), shop.url("profile"), aliceToken)().first_name)
        assertEquals(aliceToken, lastRequest().getHeader("Authorization"))
        assertEquals("alice@vallelia.test", LoginUserProfileFetch(LoginRepository(api), shop.url("profile"), aliceToken)().email)
        // Here the fetch is a plain suspend function rather than an invoked object.
        val profile = requestUserProfile(ProfileRepository(api), shop.url("profile"), aliceToken)
        assertEquals(1250, profile.ams_rewards_points_balance)
    }

    @Test
    fun applyCouponCheckLooksTheCodeUp() = runBlocking {
        // The coupon lookup returns a list; save10 is a percent coupon.
        assertEquals("percent", ApplyCouponCheck(ApplyCouponRepository(api), shop.url("coupons/save10"))()[0].discount_type)
    }

    @Test
    fun changePasswordThenLoginWithTheNewOne() = runBlocking {
        requestChangePassword(ProfileRepository(api), shop.url("change-password"), aliceToken, hashMapOf("password" to "new-pass-9"))
        // The new password works at once for login, because the change is kept in the same
        // server's store.
        val login = LoginUserLogin(LoginRepository(api), shop.url("login"), hashMapOf("username" to "alice", "password" to "new-pass-9"))()
        assertEquals("Bearer", login.token_type)
    }

    @Test
    fun loginWithAWrongPasswordFails() = runBlocking {
        // safeApiCall turns the thrown HTTP error into CouponResult.CouponError with the status
        // code; in unknownThingsAreHttpErrors the same kind of failure escapes as HttpException.
        val result = LoginRepository(api).safeApiCall {
            LoginUserLogin(LoginRepository(api), shop.url("login"), hashMapOf("username" to "alice", "password" to "wrong"))()
        }
        assertEquals(401, (result as CouponResult.CouponError).code)
    }

    @Test
    fun createOrderComputesTotalsFromTheLines() = runBlocking {
        // Two identical save10 coupon lines and one line of two units of product 101.
        val order = hashMapOf<String, Any>("payment_method" to "cod", "coupon_lines" to List(2) { mapOf("code" to "save10") },
            "line_items" to listOf(mapOf("product_id" to 101, "quantity" to 2)))
        val created = CreateOrderLambda(PaymentsRepository(api), shop.url("orders"), aliceToken, order)()
        assertEquals("70.20", created.line_items!![0].total)
        assertEquals("82.22", created.total)
        // The order is fetched again by its id, as a string, so the equal total shows the created
        // order was stored.
        val again = OrderDetailsLambda(PaymentsRepository(api), shop.url("order-details"),
            GetOrderDetails().apply { order_id = created.id.toString() })()
        assertEquals(created.total, again.total)
    }

    @Test
    fun requestOrderDetailsSendsTheQuery() = runBlocking {
        val order = requestOrderDetails(MyOrdersRepository(api), shop.url("order-details"), aliceToken, hashMapOf("id" to 1001))
        assertEquals("completed", order.status)
        // The map is sent as query parameters.
        assertEquals("/order-details?id=1001", lastRequest().path)
    }

    @Test
    fun customApiCallsReadTheStoredJson() = runBlocking {
        // Custom API calls return raw JSON, read here as objects.
        assertEquals("Home banner", CustomApiDataLambda(DetailsRepository(api), shop.url("custom-api/1"))().asJsonObject["title"].asString)
        assertEquals("Opening hours", WebviewCustomApiFetch(WebviewRepository(api), shop.url("custom-api?id=opening-hours"))().asJsonObject["title"].asString)
    }

    @Test
    fun postFetchSendsItsQuery() = runBlocking {
        val posts = FetchPostsLambda(PostListRepository(api), shop.url("posts"), hashMapOf("page" to 2, "per_page" to 5))()
        // Five posts come back, matching per_page.
        assertEquals(5, posts.asJsonArray.size())
        assertTrue(lastRequest().path!!.contains("page=2"))
    }

    @Test
    fun effectiveDiscountAndRewards() = runBlocking {
        val model = EffectiveRewardsDiscountModel().apply { product_id = 101; price = "39.00"; quantity = 2 }
        // The model's product, price and quantity are posted, and some points value comes back.
        assertTrue(EffectiveDiscountLambda(RewardsRepository(api), shop.url("effective-discount"), model)().points_value!!.isNotEmpty())
        assertEquals(1250, RewardsAndPointsLambda(RewardsRepository(api), shop.url("rewards?user_id=1"))().points_balance)
        assertEquals(39, ProductRewardsFetch(ProductDetailsRepository(api), shop.url("rewards?product_id=101"))().points_balance)
        // Cart and the rewards screen read the same user balance.
        assertEquals(1250, requestRewardsAndPoints(CartRepository(api), shop.url("rewards?user_id=1")).points_balance)
    }

    @Test
    fun appsAndLogout() = runBlocking {
        // Neither call takes a URL, so their paths are fixed: "/apps", then "/logout".
        val apps = requestApps(MyAppsRepository(api), hashMapOf("platform" to "android"))
        assertEquals(1, apps.asJsonArray.size())
        requestLogout(MyAppsRepository(api))
        assertEquals("/apps", lastRequest().path)
        assertEquals("/logout", lastRequest().path)
    }

    @Test
    fun categoriesAndPageLists() = runBlocking {
        assertTrue(requestAllBlogCategories(CategoryRepository(api), shop.url("blog-categories")).isNotEmpty())
        assertEquals("Lookbooks", requestCustomPageList(CategoryRepository(api), shop.url("custom-pages"))[0].name)
        val pages = requestPaginatedPages(PageListRepository(api), shop.url("pages"), hashMapOf("per_page" to 2))
        // per_page 2 limits the page list to two entries.
        assertEquals(2, pages.size)
    }

    @Test
    fun countriesFromCartAndProfile() = runBlocking {
        val cart = requestAllCountries(CartRepository(api), shop.url("countries"))
        val profile = requestAllCountries(ProfileRepository(api), shop.url("countries"))
        assertTrue(cart.isNotEmpty())
        // Both repositories must give the same countries in the same order.
        assertEquals(cart.map { it.code }, profile.map { it.code })
    }

    @Test
    fun menuIsNested() = runBlocking {
        val menu = MenuDataFetch(MenuRepository(api), shop.url("menu"), aliceToken)()
        // Menu items carry children: "Shop" has "Clothing" as its first child.
        assertEquals("Clothing", menu.first { it.title == "Shop" }.children!![0].title)
        assertEquals(aliceToken, lastRequest().getHeader("Authorization"))
    }

    @Test
    fun pageDetailsLeavesOutAnEmptyTitle() = runBlocking {
        val page = PageDetailsLambda(DetailsRepository(api), shop.url("page-details"), "301", "")()
        assertEquals("About Us", page[0].title.rendered)
        // With an empty title no page_title parameter is sent; "include[]" goes out encoded as
        // "include%5B%5D".
        assertEquals("/page-details?include%5B%5D=301&page_id=301", lastRequest().path)
        PageDetailsLambda(DetailsRepository(api), shop.url("page-details"), "301", "About")()
        // A non-empty title is appended last.
        assertTrue(lastRequest().path!!.endsWith("&page_title=About"))
    }

    @Test
    fun paymentMethodsAndPosts() = runBlocking {
        assertTrue(PaymentMethodsLambda(PaymentsRepository(api), shop.url("payment-methods"))().isNotEmpty())
        assertEquals(201, PostDetailsLambda(DetailsRepository(api), shop.url("post-details"), hashMapOf("include" to 201))()[0].id)
        // Related posts never include the post they were asked for.
        assertTrue(RelatedPostsLambda(DetailsRepository(api), shop.url("related-posts"), hashMapOf("post_id" to 201))().none { it.id == 201 })
    }

    @Test
    fun productCalls() = runBlocking {
        val repository = ProductListRepository(api)
        assertTrue(ProductListFilterFetch(repository, shop.url("product-filters"))().isJsonArray)
        val newest = repository.getNewProducts(shop.url("new-products"), hashMapOf("per_page" to 2))
        // getNewProducts returns a CouponResult instead of throwing, so the list is read from
        // CouponSuccess.data.
        assertEquals(2, ((newest as CouponResult.CouponSuccess).data as List<Value>).size)
    }

    @Test
    fun unknownThingsAreHttpErrors() = runBlocking {
        // A coupon code that is not in the store gives 404.
        val error = runCatching { ApplyCouponCheck(ApplyCouponRepository(api), shop.url("coupons/nope"))() }.exceptionOrNull()
        assertEquals(404, (error as HttpException).code())
        // Any failure counts here, since no status is checked.
        assertTrue(runCatching { LoginUserVerify(LoginRepository(api), shop.url("verify-user"), "nobody")() }.isFailure)
        val noLines = runCatching { CreateOrderLambda(PaymentsRepository(api), shop.url("orders"), aliceToken, hashMapOf("payment_method" to "cod"))() }
        // An order without line_items is refused with 400.
        assertEquals(400, (noLines.exceptionOrNull() as HttpException).code())
    }
}
