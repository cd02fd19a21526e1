/*
 * Fetches rewards and points data through the product details repository, using default headers
 * and no token.
 */
package repository

class ProductRewardsFetch(
    private val repository: ProductDetailsRepository,
    private val endpoint: String,
) {

    suspend operator fun invoke() =
        repository.api.getRewardsAndPoints(
            endpoint,
            repository.headers()
        )
}
