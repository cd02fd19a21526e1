package repository

class ReviewRatingLambda(
    private val _aRepo: ReviewsRepository,
    private val _postId: String,
    private val _params: HashMap<String, Int>
) {
    /**
     * Headers are built on every call; query params go before headers here.
     */
    suspend operator fun invoke() =
        _aRepo.apiService.getReviewRating(_postId, _params, _aRepo.createHeaders())
}
