package repository

class FetchPostsLambda(
    private val repository: PostListRepository,
    private val url: String,
    private val params: HashMap<String, Any>
) {
    /**
     * Same fetchData call as custom search, but params here is never null.
     */
    suspend operator fun invoke() =
        repository.apiService.fetchData(url, repository.createHeaders(), params)
}
