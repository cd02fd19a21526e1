/*
 * Calls the coupon check endpoint through the repository's API, sending headers built with no
 * token argument.
 */
package repository

class ApplyCouponCheck(
    private val repository: ApplyCouponRepository,
    private val endpoint: String,
) {

    suspend operator fun invoke() =
        repository.api.checkCoupon(
            endpoint,
            repository.headers()
        )
}
