/*
 * Pages posts from the "posts" endpoint with the given filters and no search text, and parses each
 * page's JSON into PostDetailResponse before toLoadResult converts it.
 */
package app.vallelia.android.paging

import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.vallelia.android.network.models.postDetailResponse.PostDetailItem
import app.vallelia.android.network.models.postDetailResponse.PostDetailResponse
import com.google.gson.Gson
import repository.FetchPostsLambda
import repository.PostListRepository

class PostListPagingSource(
    private val repository: PostListRepository,
    private val filters: HashMap<String, Any>
) : PagingSource<Int, PostDetailItem>() {

    override fun getRefreshKey(state: PagingState<Int, PostDetailItem>): Int? = null

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, PostDetailItem> {
        val page = params.key ?: 1
        return repository.safeApiCall {
            // PostDetailResponse has to be a list of PostDetailItem for toLoadResult to apply; an
            // empty list ends paging.
            Gson().fromJson(FetchPostsLambda(repository, "posts", pageQuery("", filters, page))(), PostDetailResponse::class.java)
        }.toLoadResult(page)
    }
}
