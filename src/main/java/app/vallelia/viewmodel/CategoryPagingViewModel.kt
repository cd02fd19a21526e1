/*
 * Exposes a paged category stream of ten-item pages, cached in viewModelScope, plus search state
 * that each new paging source copies when it is created.
 */
package app.vallelia.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.cachedIn
import androidx.lifecycle.viewModelScope
import app.vallelia.android.listener.CategoryListener
import app.vallelia.android.paging.CategoryPagingSource
import repository.CategoryRepository

class CategoryPagingViewModel(
    val repository: CategoryRepository
) : ViewModel() {

    lateinit var listener: CategoryListener
    var query = ""
    val filters = HashMap<String, Any>()
    var sortOrder = ""

    val pagingFlow =
        Pager(PagingConfig(10)) {
            // Query, filters, sortOrder and listener are read as each source is built, so changes
            // apply only to later sources, and listener must be set before collection.
            CategoryPagingSource(repository, query, filters, sortOrder, listener)
        }.flow
            .cachedIn(viewModelScope)

    val resultLiveData = MutableLiveData<Any>()

}
