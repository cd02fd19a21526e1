/*
 * Fetches related products from the endpoint and stores the guarded result, success or error, in
 * vm.relatedProductsResult.
 */
package app.vallelia.viewmodel

import app.vallelia.network.safeApiCall
import repository.ProductRelatedProductsFetch

suspend fun loadRelatedProducts(vm: ProductDetailsViewModel, endpoint: String) {
    val result = safeApiCall(
        ProductRelatedProductsFetch(
            repository = vm.repository,
            endpoint = endpoint
        )
    )
    // Overwrites any earlier result, because LiveData keeps only the latest value.
    vm.relatedProductsResult.value = result
}
