/*
 * Fetches one product's reviews from the relative reviews path. The product id is added to a copy
 * of queryMap, so the caller's map stays unchanged and any product key already in it is
 * overridden.
 */
package repository

class ProductReviewsRequest(
    private val repository: ProductDetailsRepository,
    private val productId: String,
    private val queryMap: HashMap<String, Any>,
) {
    /**
     * The product's reviews, filtered and paged by the query.
     */
    suspend operator fun invoke() =
        repository.api.getAllReviews(
            "reviews",
            HashMap(queryMap).apply { put("product", productId) },
            repository.headers()
        )
}
