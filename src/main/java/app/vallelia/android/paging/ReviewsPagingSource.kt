/*
 * Pages reviews from the "reviews" endpoint with the query and filters, starting at page 1 and
 * stopping at the first empty page.
 */
package app.vallelia.android.paging

import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.vallelia.android.network.models.reviews.Review
import repository.ReviewsRepository
import repository.requestAllReviews

/** A product's reviews when params holds "product". */
class ReviewsPagingSource(
    private val repository: ReviewsRepository,
    private val query: String,
    private val filters: HashMap<String, Any>
) : PagingSource<Int, Review>() {

    /**
     * A null refresh key makes a refresh start again from page 1.
     */
    override fun getRefreshKey(state: PagingState<Int, Review>): Int? = null

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Review> {
        val page = params.key ?: 1
        return repository.safeApiCall {
            requestAllReviews(repository, "reviews", pageQuery(query, filters, page))
        }.toLoadResult(page)
    }
}
