/*
 * Fetches rewards and points data from url, building headers anew on each call.
 */
package repository

class RewardsAndPointsLambda(
    private val repository: RewardsRepository,
    private val url: String
) {
    suspend operator fun invoke() =
        repository.apiService.getRewardsAndPoints(url, repository.createHeaders())
}
