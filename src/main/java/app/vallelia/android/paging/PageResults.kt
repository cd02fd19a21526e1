/*
 * Shared by the paging sources here: builds each page's query map and turns a page's CouponResult
 * into a Paging LoadResult, so all sources number pages and end lists the same way.
 */
package app.vallelia.android.paging

import androidx.paging.PagingSource.LoadResult
import app.vallelia.android.result.CouponResult
import java.io.IOException

/** The query of one page: the filters, the search text when there is one, and the page number. */
internal fun pageQuery(query: String, filters: Map<String, Any>, page: Int) = HashMap(filters).apply {
    if (query.isNotEmpty()) put("search", query)
    // HashMap(filters) is a copy, so the caller's filters stay unchanged; any "page" already in
    // filters is overwritten, e.g. page 3 gives {…filters, page=3}.
    put("page", page)
}

/** Pages are numbered from 1; an empty page ends the list. */
internal fun <T : Any> CouponResult<List<T>>.toLoadResult(page: Int): LoadResult<Int, T> = when (this) {
    is CouponResult.CouponSuccess -> LoadResult.Page(data, if (page > 1) page - 1 else null, if (data.isEmpty()) null else page + 1)
    is CouponResult.CouponError -> LoadResult.Error(IOException(errorBody?.message ?: "Server error $code"))
}
