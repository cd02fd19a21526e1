package repository

class PostDetailsLambda(
    private val repository: DetailsRepository,
    private val url: String,
    private val params: HashMap<String, Any>?
) {
    /**
     * params may be null; it goes after the headers unchanged.
     */
    suspend operator fun invoke() =
        repository.apiService.getPostDetails(url, repository.createHeaders(), params)
}
