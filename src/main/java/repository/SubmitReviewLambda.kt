package repository

class SubmitReviewLambda(
    private val _aRepo: ReviewsRepository,
    private val _path: String,
    private val _data: HashMap<String, Any>
) {
    /**
     * The body comes before headers here, unlike the fetchData calls.
     */
    suspend operator fun invoke() =
        _aRepo.apiService.submitReview(_path, _data, _aRepo.createHeaders())
}
