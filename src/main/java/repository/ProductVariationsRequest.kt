/*
 * Fetches product variations through ProductDetailsRepository's api, sending the caller's full url
 * as given along with token-free headers().
 */
package repository

class ProductVariationsRequest(
    private val repository: ProductDetailsRepository,
    private val url: String,
) {
    /**
     * The variations at [url]: the endpoint URL with the product, as the product screen builds it.
     */
    suspend operator fun invoke() =
        repository.api.getProductVariations(
            url,
            repository.headers()
        )
}
