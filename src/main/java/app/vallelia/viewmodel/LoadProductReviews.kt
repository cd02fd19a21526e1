/*
 * Fetches a product's reviews with the given query map and stores the guarded result in
 * vm.reviewsResult, replacing any earlier one.
 */
package app.vallelia.viewmodel

import app.vallelia.network.safeApiCall
import repository.ProductReviewsRequest

/**
 * Setting LiveData.value needs the main thread, so call this from a main-dispatcher coroutine.
 */
suspend fun loadProductReviews(vm: ProductDetailsViewModel, productId: String, queryMap: HashMap<String, Any>) {
    val result = safeApiCall(
        ProductReviewsRequest(
            repository = vm.repository,
            productId = productId,
            queryMap = queryMap
        )
    )
    vm.reviewsResult.value = result
}
