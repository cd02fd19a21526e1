/*
 * Rewards calls wrapped in safeApiCall, each building a request object from this repository.
 * getEffectiveDiscount passes its nullable model through exactly as given.
 */
package repository

import app.vallelia.android.network.models.rewards.EffectiveRewardsDiscountModel
import app.viewmodel.BasePresenter
import network.ApiService

class RewardsRepository(val apiService: ApiService) : BasePresenter() {

    suspend fun getEffectiveDiscount(url: String, model: EffectiveRewardsDiscountModel?) =
        safeApiCall { EffectiveDiscountLambda(this, url, model)() }

    suspend fun getPointsAndRewards(url: String) = safeApiCall { RewardsAndPointsLambda(this, url)() }
}
