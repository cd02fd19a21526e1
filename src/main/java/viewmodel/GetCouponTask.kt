/*
 * Runs ApplyCouponCheck on the view model's repository through safeApiCall and stores whatever
 * comes back in couponResult.
 */
package viewmodel

import app.vallelia.network.safeApiCall
import app.vallelia.viewmodel.CouponViewModel
import kotlinx.coroutines.CoroutineScope
import repository.ApplyCouponCheck

/**
 * Launched as a coroutine body; url is the coupon endpoint with the code appended. Sets
 * couponResult through value, so it must run on the main thread.
 */
class GetCouponTask(
    private val viewModel: CouponViewModel,
    private val url: String
) : suspend (CoroutineScope) -> Unit {

    /**
     * Because the class is a suspend (CoroutineScope) -> Unit, an instance can be handed straight
     * to launch as its block.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.couponResult.value = safeApiCall(ApplyCouponCheck(viewModel.repository, url))
    }
}
