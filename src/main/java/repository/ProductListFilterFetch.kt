/*
 * Fetches the filter list through the product list repository's apiInterface, using its default
 * headers.
 */
package repository

class ProductListFilterFetch(
    private val repository: ProductListRepository,
    private val endpoint: String,
) {

    suspend operator fun invoke() =
        repository.apiInterface.getFilterList(
            endpoint,
            repository.headers()
        )
}
