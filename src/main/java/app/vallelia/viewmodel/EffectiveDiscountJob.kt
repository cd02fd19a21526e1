/*
 * Sends the discount model to the repository for the given URL and publishes the returned
 * effective discount in the rewards view model's LiveData.
 */
package app.vallelia.viewmodel

import app.vallelia.android.network.models.rewards.EffectiveRewardsDiscountModel

class EffectiveDiscountJob(
    private val viewModel: RewardsViewModel,
    private val url: String,
    private val discountModel: EffectiveRewardsDiscountModel
) {

    suspend operator fun invoke() {
        viewModel.effectiveDiscountLiveData.value = viewModel.repository.getEffectiveDiscount(url, discountModel)
    }
}
