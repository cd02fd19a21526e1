package repository

class RelatedPostsLambda(
    private val _aRepo: DetailsRepository,
    private val _path: String,
    private val _data: HashMap<String, Any>
) {
    /**
     * A non-null params map is required and is passed after fresh headers.
     */
    suspend operator fun invoke() =
        _aRepo.apiService.getRelatedPosts(_path, _aRepo.createHeaders(), _data)
}
