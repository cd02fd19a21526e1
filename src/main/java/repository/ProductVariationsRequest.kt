package repository

class ProductVariationsRequest(
    private val repository: ProductDetailsRepository,
    private val token: String,
) {
    /**
     * The variations at [token]: the endpoint URL with the product, as the product screen builds it.
     */
    suspend operator fun invoke() =
        repository.api.getProductVariations(
            token,
            repository.headers()
        )
}
