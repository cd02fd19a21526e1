/*
 * Fetches product variations from the given URL and stores the guarded result in
 * vm.variationsResult.
 */
package app.vallelia.viewmodel

import app.vallelia.network.safeApiCall
import repository.ProductVariationsRequest

/**
 * Shares vm with the reviews and related-products helpers; each writes its own LiveData.
 */
suspend fun loadProductVariations(vm: ProductDetailsViewModel, url: String) {
    val result = safeApiCall(
        ProductVariationsRequest(
            repository = vm.repository,
            url = url
        )
    )
    vm.variationsResult.value = result
}
