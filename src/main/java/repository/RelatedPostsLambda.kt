/*
 * Requests related posts from url, passing the non-null params after freshly built headers.
 */
package repository

class RelatedPostsLambda(
    private val repository: DetailsRepository,
    private val url: String,
    private val params: HashMap<String, Any>
) {
    suspend operator fun invoke() =
        repository.apiService.getRelatedPosts(url, repository.createHeaders(), params)
}
