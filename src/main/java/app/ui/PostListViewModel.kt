/*
 * Pages the post list ten items at a time, building a fresh PostListPagingSource from repository
 * and filters for every load generation, and caches the pages in viewModelScope so collectors
 * share them across configuration changes.
 */
package app.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.cachedIn
import app.vallelia.android.paging.PostListPagingSource
import repository.PostListRepository

class PostListViewModel(val repository: PostListRepository) : ViewModel() {

    /** Read when each source is built, e.g. "categories" to a blog category id. */
    val filters = HashMap<String, Any>()

    val postsFlow = Pager(PagingConfig(10)) { PostListPagingSource(repository, filters) }.flow.cachedIn(viewModelScope)
}
