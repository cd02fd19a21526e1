/*
 * Pages products for a search. Each load sends the query and filters to the "products" endpoint,
 * parses the JSON array it gets back and converts it with toLoadResult.
 */
package app.vallelia.android.paging

import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.vallelia.android.network.models.asyncDashboard.Value
import com.google.gson.Gson
import repository.CustomSearchFetchLambda
import repository.CustomSearchRepository

class ProductPagingSource(
    private val repository: CustomSearchRepository,
    private val query: String,
    private val filters: HashMap<String, Any>
) : PagingSource<Int, Value>() {

    override fun getRefreshKey(state: PagingState<Int, Value>): Int? = null

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Value> {
        val page = params.key ?: 1
        return repository.safeApiCall {
            val products = CustomSearchFetchLambda(repository, "products", pageQuery(query, filters, page))()
            // Gson fills an Array<Value>, which becomes a list, so an empty JSON array ends
            // paging.
            Gson().fromJson(products, Array<Value>::class.java).toList()
        }.toLoadResult(page)
    }
}
