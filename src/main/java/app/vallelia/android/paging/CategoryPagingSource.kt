/*
 * Loads blog categories page by page: each load builds a query map, sends it inside the URL, hands
 * the raw result to the listener and turns it into a LoadResult.
 */
package app.vallelia.android.paging

import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.vallelia.android.listener.CategoryListener
import app.vallelia.android.network.models.blogCategories.BlogCategoriesItem
import repository.CategoryRepository
import java.net.URLEncoder

/** The blog categories, searched by query, filtered (parent, include, ...) and ordered by sortOrder. */
class CategoryPagingSource(
    private val repository: CategoryRepository,
    private val query: String,
    private val filters: HashMap<String, Any>,
    private val sortOrder: String,
    private val listener: CategoryListener
) : PagingSource<Int, BlogCategoriesItem>() {

    /**
     * Null makes every refresh start again from page 1, since load reads a missing key as 1.
     */
    override fun getRefreshKey(state: PagingState<Int, BlogCategoriesItem>): Int? = null

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, BlogCategoriesItem> {
        val page = params.key ?: 1
        val queryMap = pageQuery(query, filters, page).apply { if (sortOrder.isNotEmpty()) put("order", sortOrder) }
        // The categories call takes no query map, so the query travels in the URL.
        val url = queryMap.entries.joinToString("&", "blog-categories?") { "${it.key}=${URLEncoder.encode("${it.value}", "UTF-8")}" }
        val result = repository.getBlogCategories(url)
        // Called for every result, failed ones too, before toLoadResult.
        listener.onCategoriesLoaded(result)
        return result.toLoadResult(page)
    }
}
