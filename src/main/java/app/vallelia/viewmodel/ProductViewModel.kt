/*
 * Serves a paged product search stream of ten items per page, cached in viewModelScope, whose
 * sources copy the search text and filters.
 */
package app.vallelia.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.cachedIn
import androidx.lifecycle.viewModelScope
import app.vallelia.android.paging.ProductPagingSource
import repository.CustomSearchRepository

class ProductViewModel(
    private val repository: CustomSearchRepository
) : ViewModel() {

    val searchQuery = MutableLiveData("")
    var filters = HashMap<String, Any>()

    val itemsFlow =
        Pager(PagingConfig(10)) {
            // A null searchQuery becomes "", and the text is taken once per source, so a new query
            // needs an invalidation before it takes effect.
            ProductPagingSource(repository, searchQuery.value.orEmpty(), filters)
        }.flow
            .cachedIn(viewModelScope)

}
