package repository

class ProductVariationsRequest(
    private val repository: ProductDetailsRepository,
    private val token: String,
) {
    /**
     * The product variations the server lists, under the caller's token.
     */
    suspend operator fun invoke() =
        repository.api.getProductVariations(
            "variations",
            repository.headers(token)
        )
}
