package app.vallelia.viewmodel

import app.vallelia.network.safeApiCall
import repository.ProductRelatedProductsFetch

suspend fun RelatedProductsCoroutine(vm: ProductDetailsViewModel, productId: String) {
    val result = safeApiCall(
        ProductRelatedProductsFetch(
            repository = vm.repository,
            productId = productId
        )
    )
    // Overwrites any earlier result, because LiveData keeps only the latest value.
    vm.relatedProductsResult.value = result
}
