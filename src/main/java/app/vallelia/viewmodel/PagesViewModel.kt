/*
 * Provides a paged stream of pages with ten items per page, cached in viewModelScope, plus a
 * LiveData for page data.
 */
package app.vallelia.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.cachedIn
import androidx.lifecycle.viewModelScope
import app.vallelia.android.network.models.pagesData.PagesData
import app.vallelia.android.listener.PagesListener
import app.vallelia.android.paging.PagesPagingSource
import repository.PageListRepository
import app.vallelia.android.result.CouponResult

class PagesViewModel(
    private val repository: PageListRepository
) : ViewModel() {

    val pagesLiveData = MutableLiveData<CouponResult<PagesData>>()
    lateinit var listener: PagesListener
    var query = ""
    var filters = HashMap<String, Any>()

    val pagesFlow =
        Pager(PagingConfig(10)) {
            // Each source copies the current query, filters and listener, so edits apply only
            // after the next invalidation, and listener must be set before collection.
            PagesPagingSource(repository, query, filters, listener)
        }.flow
            .cachedIn(viewModelScope)
}
