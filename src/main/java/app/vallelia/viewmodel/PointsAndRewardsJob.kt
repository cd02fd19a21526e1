/*
 * Fetches points and rewards from a URL and stores them in pointsAndRewardsLiveData.
 */
package app.vallelia.viewmodel

class PointsAndRewardsJob(
    private val viewModel: RewardsViewModel,
    private val url: String
) {

    suspend operator fun invoke() {
        viewModel.pointsAndRewardsLiveData.value = viewModel.repository.getPointsAndRewards(url)
    }
}
