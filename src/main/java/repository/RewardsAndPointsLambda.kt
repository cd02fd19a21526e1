package repository

class RewardsAndPointsLambda(
    private val _aRepo: RewardsRepository,
    private val _path: String
) {
    /**
     * Path-only request; calling invoke twice builds headers twice.
     */
    suspend operator fun invoke() =
        _aRepo.apiService.getRewardsAndPoints(_path, _aRepo.createHeaders())
}
