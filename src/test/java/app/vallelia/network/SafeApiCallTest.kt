/*
 * Checks safeApiCall against a MockWebServer behind a real Retrofit ApiService. A 2xx body becomes
 * CouponSuccess, an HTTP error becomes CouponError with the status and the parsed JSON message,
 * and a refused connection becomes CouponError(timeout = true). It also checks which headers
 * BasePresenter builds with and without a token.
 */
package app.vallelia.network

import app.vallelia.android.result.CouponResult
import app.viewmodel.BasePresenter
import kotlinx.coroutines.runBlocking
import network.ApiService
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@RunWith(RobolectricTestRunner::class)
class SafeApiCallTest {
    private val server = MockWebServer()
    /**
     * Built on first use, so the base URL is taken from the server at that moment.
     */
    private val api by lazy {
        Retrofit.Builder().baseUrl(server.url("/")).addConverterFactory(GsonConverterFactory.create()).build()
            .create(ApiService::class.java)
    }
    /**
     * No token is given, so these headers carry no Authorization entry, as the last test shows.
     */
    private val headers = BasePresenter().headers()

    @Test
    fun successGivesTheBody() = runBlocking {
        server.enqueue(MockResponse().setBody("""[{"code":"save10"}]"""))
        val result = safeApiCall { api.checkCoupon("coupons/save10", headers) }
        assertEquals("save10", (result as CouponResult.CouponSuccess).data[0].code)
    }

    @Test
    fun httpErrorGivesTheParsedMessage() = runBlocking {
        server.enqueue(MockResponse().setResponseCode(404).setBody("""{"message":"Invalid coupon"}"""))
        val result = safeApiCall { api.checkCoupon("coupons/nope", headers) } as CouponResult.CouponError
        assertEquals(404, result.code)
        assertEquals("Invalid coupon", result.errorBody?.message)
        assertFalse(result.timeout)
    }

    @Test
    fun unreachableServerIsATimeout() = runBlocking {
        server.start()
        // Touching api here builds Retrofit against the running server's port; after shutdown
        // nothing listens there, so the call fails to connect.
        api
        server.shutdown()
        assertEquals(CouponResult.CouponError(timeout = true), safeApiCall { api.checkCoupon("coupons/x", headers) })
    }

    @Test
    fun headersCarryTheTokenOnlyWhenGiven() {
        val presenter = BasePresenter()
        assertFalse(presenter.headers().containsKey("Authorization"))
        // An empty token counts as no token.
        assertFalse(presenter.createHeaders("").containsKey("Authorization"))
        assertEquals("Bearer abc", presenter.headers("Bearer abc")["Authorization"])
        assertEquals("Bearer abc", presenter.createHeaders("Bearer abc")["Authorization"])
        assertEquals(mapOf("token" to "Bearer abc", "password" to "pw"), BasePresenter.createPasswordParams("Bearer abc", "pw"))
    }
}
