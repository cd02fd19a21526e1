package repository

import app.vallelia.android.network.models.rewards.EffectiveRewardsDiscountModel

class EffectiveDiscountLambda(
    private val repository: RewardsRepository,
    private val url: String,
    private val model: EffectiveRewardsDiscountModel?
) {
    /**
     * model is nullable and forwarded as is; headers are rebuilt per call.
     */
    suspend operator fun invoke() =
        repository.apiService.getEffectiveDiscount(url, repository.createHeaders(), model)
}
