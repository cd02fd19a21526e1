package repository

class CustomSearchFetchLambda(
    private val repository: CustomSearchRepository,
    private val url: String,
    private val params: HashMap<String, Any>?
) {
    /**
     * params may be null and is passed through unchanged after headers.
     */
    suspend operator fun invoke() =
        repository.apiService.fetchData(url, repository.createHeaders(), params)
}
