/*
 * Turns a server call into a CouponResult instead of an exception. A returned value becomes
 * CouponSuccess, and an HTTP error or an I/O failure becomes CouponError. The typed overloads
 * below let callers pass a request object, which is invoked as a function.
 */
package app.vallelia.network

import app.vallelia.android.result.CouponResult
import app.vallelia.android.result.ErrorBody
import com.google.gson.Gson
import repository.AdditionalFieldAuthCookiesRequest
import repository.AdditionalFieldRegisterRequest
import repository.AddressUserProfileFetch
import repository.ApplyCouponCheck
import repository.HomeDashboardRequest
import repository.LoginUserAuthCookiesRequest
import repository.ProductRelatedProductsFetch
import repository.ProductReviewsRequest
import repository.ProductVariationsRequest
import repository.SplashDefaultDataRequest
import repository.SplashInitDataRequest
import repository.SplashSettingsRequest
import retrofit2.HttpException
import java.io.IOException

/**
 * Runs [call]: its body on a 2xx, the parsed error body on an HTTP error, and timeout = true when
 * the server can't be reached or doesn't answer in time.
 */
suspend fun <T> safeApiCall(call: suspend () -> T): CouponResult<T> = try {
    // Only HttpException and IOException become CouponError; any other exception reaches the
    // caller.
    CouponResult.CouponSuccess(call())
} catch (e: HttpException) {
    val body = try {
        // A missing error body makes Gson return null; malformed JSON throws and is caught just
        // below.
        Gson().fromJson(e.response()?.errorBody()?.string(), ErrorBody::class.java)
    } catch (parse: Exception) {
        null
    }
    // Always carries an errorBody: when the body can't be parsed, it holds e.message(), the HTTP
    // status message.
    CouponResult.CouponError(false, e.code(), body ?: ErrorBody(e.message()))
} catch (e: IOException) {
    // Connection failures and timeouts are IOExceptions; they leave code and errorBody null.
    CouponResult.CouponError(timeout = true)
}

suspend fun safeApiCall(request: AdditionalFieldAuthCookiesRequest) = safeApiCall { request() }
suspend fun safeApiCall(request: AdditionalFieldRegisterRequest) = safeApiCall { request() }
suspend fun safeApiCall(request: AddressUserProfileFetch) = safeApiCall { request() }
suspend fun safeApiCall(request: ApplyCouponCheck) = safeApiCall { request() }
suspend fun safeApiCall(request: HomeDashboardRequest) = safeApiCall { request() }
suspend fun safeApiCall(request: LoginUserAuthCookiesRequest) = safeApiCall { request() }
suspend fun safeApiCall(request: ProductRelatedProductsFetch) = safeApiCall { request() }
suspend fun safeApiCall(request: ProductReviewsRequest) = safeApiCall { request() }
suspend fun safeApiCall(request: ProductVariationsRequest) = safeApiCall { request() }
suspend fun safeApiCall(request: SplashDefaultDataRequest) = safeApiCall { request() }
suspend fun safeApiCall(request: SplashInitDataRequest) = safeApiCall { request() }
suspend fun safeApiCall(request: SplashSettingsRequest) = safeApiCall { request() }
