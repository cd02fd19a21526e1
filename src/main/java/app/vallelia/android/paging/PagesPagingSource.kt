/*
 * Pages the site's pages. Each load asks the "pages" endpoint for one page through the
 * repository's guarded call. It hands the raw result, success or error, to the listener, then
 * converts it with toLoadResult.
 */
package app.vallelia.android.paging

import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.vallelia.android.listener.PagesListener
import app.vallelia.android.network.models.pagesData.PagesDataItem
import repository.PageListRepository
import repository.requestPaginatedPages

class PagesPagingSource(
    private val repository: PageListRepository,
    private val query: String,
    private val filters: HashMap<String, Any>,
    private val listener: PagesListener
) : PagingSource<Int, PagesDataItem>() {

    /**
     * No refresh key, so a refresh loads with a null key and starts again at page 1.
     */
    override fun getRefreshKey(state: PagingState<Int, PagesDataItem>): Int? = null

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, PagesDataItem> {
        val page = params.key ?: 1
        val result = repository.safeApiCall {
            requestPaginatedPages(repository, "pages", pageQuery(query, filters, page))
        }
        // The listener sees every page's result, including errors, before Paging does.
        listener.onPagesLoaded(result)
        return result.toLoadResult(page)
    }
}
