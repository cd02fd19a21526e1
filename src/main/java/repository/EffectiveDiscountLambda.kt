package repository

import app.vallelia.android.network.models.rewards.EffectiveRewardsDiscountModel

class EffectiveDiscountLambda(
    private val _aRepo: RewardsRepository,
    private val _path: String,
    private val _data: EffectiveRewardsDiscountModel?
) {
    /**
     * _data is nullable and forwarded as is; headers are rebuilt per call.
     */
    suspend operator fun invoke() =
        _aRepo.apiService.getEffectiveDiscount(_path, _aRepo.createHeaders(), _data)
}
