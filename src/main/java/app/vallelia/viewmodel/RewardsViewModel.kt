/*
 * Holds two rewards results of the same type, the effective discount and the points and rewards,
 * each in its own LiveData.
 */
package app.vallelia.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.vallelia.android.network.models.rewards.RewardsData
import app.vallelia.android.result.CouponResult
import repository.RewardsRepository

class RewardsViewModel(val repository: RewardsRepository) : ViewModel() {

    val effectiveDiscountLiveData = MutableLiveData<CouponResult<RewardsData>>()
    val pointsAndRewardsLiveData = MutableLiveData<CouponResult<RewardsData>>()
}
