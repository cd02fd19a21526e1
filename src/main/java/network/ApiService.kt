/*
 * Declares the Retrofit calls as suspend functions, so each returns the converted body directly
 * and throws on failure instead of returning a Response. @Url takes either a full URL or a path
 * resolved against the base URL, while fetchApps and logout post to fixed relative paths. Calls
 * typed JsonElement return the raw JSON tree for the caller to read; calls typed List need a JSON
 * array as the body.
 */
package network

import app.pagedetail.ui.PageListItem
import app.vallelia.android.network.models.asyncDashboard.DashboardData
import app.vallelia.android.network.models.asyncDashboard.Value
import app.vallelia.android.network.models.authCookies.AuthCookiesData
import app.vallelia.android.network.models.blogCategories.BlogCategories
import app.vallelia.android.network.models.cart.CouponModelElement
import app.vallelia.android.network.models.countries.Country
import app.vallelia.android.network.models.customApi.pages.CustomPageList
import app.vallelia.android.network.models.defaultData.DefaultData
import app.vallelia.android.network.models.forgotPassword.ForgotPasswordData
import app.vallelia.android.network.models.initData.InitData
import app.vallelia.android.network.models.login.LoginData
import app.vallelia.android.network.models.order.CreateOrderResponse
import app.vallelia.android.network.models.order.GetOrderDetails
import app.vallelia.android.network.models.pageDetailResponse.PageDetailResponse
import app.vallelia.android.network.models.pagesData.PagesData
import app.vallelia.android.network.models.paymentMethods.PaymentMethod
import app.vallelia.android.network.models.postDetailResponse.PostDetailResponse
import app.vallelia.android.network.models.productCategory.ProductCategoryResponse
import app.vallelia.android.network.models.reviewRating.ReviewRatingData
import app.vallelia.android.network.models.reviews.Review
import app.vallelia.android.network.models.rewards.EffectiveRewardsDiscountModel
import app.vallelia.android.network.models.rewards.RewardsData
import app.vallelia.android.network.models.settings.StoreSettings
import app.vallelia.android.network.models.submitReview.SubmitReviewData
import app.vallelia.android.network.models.userProfile.UserProfileData
import com.google.gson.JsonElement
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Header
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.QueryMap
import retrofit2.http.Url

/**
 * The shop server's REST calls. Each takes the endpoint URL that the default data names (or a
 * path on the server's base URL), the headers, and its query or body. A call that fails with an
 * HTTP error throws retrofit2.HttpException, which safeApiCall turns into a CouponError.
 */
interface ApiService {
    @GET
    suspend fun getDefaultData(@Url url: String, @HeaderMap headers: HashMap<String, String>): DefaultData

    @GET
    suspend fun getSettings(@Url url: String, @HeaderMap headers: HashMap<String, String>): StoreSettings

    @GET
    suspend fun getInitData(@Url url: String, @HeaderMap headers: HashMap<String, String>): InitData

    @GET
    suspend fun getDashboard(@Url url: String, @HeaderMap headers: HashMap<String, String>): DashboardData

    /**
     * Posts the username and password in the body, as AdditionalFieldAuthCookiesRequest does under
     * the path auth-cookies.
     */
    @POST
    suspend fun getAuthCookies(@Url url: String, @HeaderMap headers: HashMap<String, String>, @Body body: HashMap<String, String>): AuthCookiesData

    @GET
    suspend fun getUserProfile(@Url url: String, @HeaderMap headers: HashMap<String, String>): UserProfileData

    /**
     * Overloads the call above: Kotlin picks the HashMap version when given a HashMap and this one
     * for any other Map.
     */
    @GET
    suspend fun getUserProfile(@Url url: String, @HeaderMap headers: Map<String, String>): UserProfileData

    @POST
    suspend fun updateBillingDetails(@Url url: String, @HeaderMap headers: HashMap<String, String>, @Body details: HashMap<String, Any>): UserProfileData

    @POST
    suspend fun editUserProfile(@Url url: String, @HeaderMap headers: Map<String, String>, @Body body: HashMap<String, Any>): UserProfileData

    /**
     * Returns ForgotPasswordData, the same reply type as deleteUser, verifyUser and
     * sendPasswordResetLink.
     */
    @POST
    suspend fun changePassword(@Url url: String, @HeaderMap headers: Map<String, String>, @Body body: HashMap<String, String>): ForgotPasswordData

    @HTTP(method = "DELETE", hasBody = true)
    suspend fun deleteUser(@Url url: String, @Body params: HashMap<String, String>): ForgotPasswordData

    @POST
    suspend fun userLogin(@Url url: String, @HeaderMap headers: HashMap<String, String>, @Body fields: HashMap<String, String>): LoginData

    /**
     * Takes Any values so the body can carry nested or non-text fields;
     * AdditionalFieldRegisterRequest sends its caller's map here unchanged under the path
     * register.
     */
    @POST
    suspend fun registerUser(@Url url: String, @HeaderMap headers: HashMap<String, String>, @Body fields: HashMap<String, Any>): LoginData

    @POST
    suspend fun verifyUser(@Url url: String, @HeaderMap headers: HashMap<String, String>, @Body fields: HashMap<String, String>): ForgotPasswordData

    @POST
    suspend fun sendPasswordResetLink(@Url url: String, @HeaderMap headers: HashMap<String, String>, @Body fields: HashMap<String, String>): ForgotPasswordData

    @POST("apps")
    suspend fun fetchApps(@HeaderMap headers: Map<String, String>, @Body params: HashMap<String, Any>): JsonElement

    /**
     * Sends headers only, with no body.
     */
    @POST("logout")
    suspend fun logout(@HeaderMap headers: Map<String, String>): JsonElement

    /**
     * The response must be a JSON array of coupons.
     */
    @GET
    suspend fun checkCoupon(@Url url: String, @HeaderMap headers: HashMap<String, String>): List<CouponModelElement>

    @GET
    suspend fun getAllCategories(@Url url: String, @HeaderMap headers: Map<String, String>): ProductCategoryResponse

    @GET
    suspend fun getAllBlogCategories(@Url url: String, @HeaderMap headers: Map<String, String>): BlogCategories

    @GET
    suspend fun getCustomPageList(@Url url: String, @HeaderMap headers: Map<String, String>): CustomPageList

    /**
     * Each query value is sent as its toString, so an Int 2 is sent as the text 2.
     */
    @GET
    suspend fun getPaginatedPages(@Url url: String, @HeaderMap headers: Map<String, String>, @QueryMap params: HashMap<String, Any>): PagesData

    @GET
    suspend fun getPageDetails(@Url url: String, @HeaderMap headers: Map<String, String>, @QueryMap params: Map<String, String>): PageDetailResponse

    @GET
    suspend fun getPostDetails(@Url url: String, @HeaderMap headers: Map<String, String>, @QueryMap params: HashMap<String, Any>?): PostDetailResponse

    @GET
    suspend fun getRelatedPosts(@Url url: String, @HeaderMap headers: Map<String, String>, @QueryMap params: HashMap<String, Any>): PostDetailResponse

    /** Products or posts, filtered and paged by the query; the caller reads the items it asked for. */
    @GET
    suspend fun fetchData(@Url url: String, @HeaderMap headers: Map<String, String>, @QueryMap params: HashMap<String, Any>?): JsonElement

    @GET
    suspend fun getCustomApiData(@Url url: String, @HeaderMap headers: Map<String, String>): JsonElement

    /**
     * Same overload rule as getUserProfile: a HashMap argument chooses this version.
     */
    @GET
    suspend fun getCustomApiData(@Url url: String, @HeaderMap headers: HashMap<String, String>): JsonElement

    /**
     * Sends the token as the Authorization header on top of the header map.
     */
    @GET
    suspend fun getMenuData(@Url url: String, @HeaderMap headers: HashMap<String, String>, @Header("Authorization") token: String): List<PageListItem>

    @GET
    suspend fun getAllCountries(@Url url: String, @HeaderMap headers: Map<String, String>): List<Country>

    /**
     * Takes its filters as a POST body instead of a query map, yet returns the same List<Value> as
     * the related and variation calls.
     */
    @POST
    suspend fun getNewProducts(@Url url: String, @HeaderMap headers: HashMap<String, String>, @Body payload: HashMap<String, Any>): List<Value>

    @GET
    suspend fun getRelatedProducts(@Url url: String, @HeaderMap headers: HashMap<String, String>): List<Value>

    @GET
    suspend fun getProductVariations(@Url url: String, @HeaderMap headers: HashMap<String, String>): List<Value>

    @GET
    suspend fun getFilterList(@Url url: String, @HeaderMap headers: HashMap<String, String>): JsonElement

    /**
     * Takes the query before the headers, the reverse of most calls here, so positional arguments
     * must follow this order; getReviewRating and submitReview do the same.
     */
    @GET
    suspend fun getAllReviews(@Url url: String, @QueryMap params: HashMap<String, Any>, @HeaderMap headers: Map<String, String>): List<Review>

    /**
     * Query values are Ints only.
     */
    @GET
    suspend fun getReviewRating(@Url url: String, @QueryMap params: HashMap<String, Int>, @HeaderMap headers: Map<String, String>): ReviewRatingData

    @POST
    suspend fun submitReview(@Url url: String, @Body body: HashMap<String, Any>, @HeaderMap headers: Map<String, String>): SubmitReviewData

    @GET
    suspend fun getRewardsAndPoints(@Url url: String, @HeaderMap headers: Map<String, String>): RewardsData

    /**
     * Sends an EffectiveRewardsDiscountModel as the body and reads the reply as RewardsData, the
     * type getRewardsAndPoints also returns.
     */
    @POST
    suspend fun getEffectiveDiscount(@Url url: String, @HeaderMap headers: Map<String, String>, @Body body: EffectiveRewardsDiscountModel?): RewardsData

    @GET
    suspend fun getPaymentMethods(@Url url: String, @HeaderMap headers: Map<String, String>): List<PaymentMethod>

    /**
     * The converter serializes the body map, with nested maps and lists becoming nested JSON.
     */
    @POST
    suspend fun createOrder(@Url url: String, @HeaderMap headers: Map<String, String>, @Body order: HashMap<String, Any>): CreateOrderResponse

    /**
     * Overloaded by argument type: a HashMap query selects this GET, while a GetOrderDetails
     * object selects the POST below, which sends it as the body.
     */
    @GET
    suspend fun getOrderDetails(@Url url: String, @HeaderMap headers: Map<String, String>, @QueryMap params: HashMap<String, Any>): CreateOrderResponse

    @POST
    suspend fun getOrderDetails(@Url url: String, @HeaderMap headers: Map<String, String>, @Body request: GetOrderDetails): CreateOrderResponse
}
