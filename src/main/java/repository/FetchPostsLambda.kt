package repository

class FetchPostsLambda(
    private val _aRepo: PostListRepository,
    private val _path: String,
    private val _data: HashMap<String, Any>
) {
    /**
     * Same fetchData call as custom search, but _data here is never null.
     */
    suspend operator fun invoke() =
        _aRepo.apiService.fetchData(_path, _aRepo.createHeaders(), _data)
}
