/*
 * Gives repositories JSON headers with an optional Authorization value, plus a safeApiCall that
 * wraps results in CouponResult.
 */
package app.viewmodel

import app.vallelia.android.result.CouponResult

/** Base of every repository: the request headers and the guarded call. */
open class BasePresenter {

    /** JSON headers; a non-empty token goes in Authorization as given ("Bearer abc"). */
    fun headers(token: String? = null): HashMap<String, String> = hashMapOf(
        "Accept" to "application/json",
        "Content-Type" to "application/json",
    ).apply { if (!token.isNullOrEmpty()) put("Authorization", token) }

    fun createHeaders(token: String? = null): Map<String, String> = headers(token)

    /**
     * Returns the same JSON headers, never with Authorization.
     */
    fun createParams(): Map<String, String> = headers()

    /**
     * Forwards to the top-level safeApiCall.
     */
    suspend fun <T> safeApiCall(call: suspend () -> T): CouponResult<T> = app.vallelia.network.safeApiCall(call)

    companion object {
        // A two-entry map holding the token and the password.
        fun createPasswordParams(token: String, password: String) =
            hashMapOf("token" to token, "password" to password)
    }
}
