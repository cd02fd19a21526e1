/*
 * Holds the result of a guarded server call: safeApiCall builds either a CouponSuccess or a
 * CouponError.
 */
package app.vallelia.android.result

/** The outcome of a server call: its parsed body, or what went wrong. */
sealed class CouponResult<out T> {
    /**
     * With out T, a CouponError, typed CouponResult<Nothing>, fits wherever any CouponResult<T> is
     * expected.
     */
    data class CouponSuccess<out T>(val data: T) : CouponResult<T>()

    /** timeout is true when the server could not be reached; else code and errorBody tell the HTTP error. */
    data class CouponError(
        val timeout: Boolean = false,
        val code: Int? = null,
        val errorBody: ErrorBody? = null,
    ) : CouponResult<Nothing>()
}

/** The JSON error body that the server sends with a failed call. */
class ErrorBody(var message: String? = null, var code: String? = null)
