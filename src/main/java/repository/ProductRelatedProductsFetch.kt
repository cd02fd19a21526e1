/*
 * Fetches related products through the product details repository's API, using its default
 * headers.
 */
package repository

class ProductRelatedProductsFetch(
    private val repository: ProductDetailsRepository,
    private val endpoint: String,
) {

    suspend operator fun invoke() =
        repository.api.getRelatedProducts(
            endpoint,
            repository.headers()
        )
}
