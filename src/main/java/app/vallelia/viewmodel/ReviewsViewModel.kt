/*
 * Combines a paged review list of ten items per page with LiveData holding the rating and
 * submission results that ReviewRatingJob and ReviewSubmitJob assign.
 */
package app.vallelia.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.cachedIn
import androidx.lifecycle.viewModelScope
import app.vallelia.android.network.models.reviewRating.ReviewRatingData
import app.vallelia.android.network.models.submitReview.SubmitReviewData
import app.vallelia.android.paging.ReviewsPagingSource
import repository.ReviewsRepository
import app.vallelia.android.result.CouponResult

class ReviewsViewModel(val repository: ReviewsRepository) : ViewModel() {

    var query = ""
    var params = HashMap<String, Any>()

    val reviewsFlow =
        Pager(PagingConfig(10)) {
            // The current query and params are read as each source is built, so changing them
            // affects only sources created after the next invalidation.
            ReviewsPagingSource(repository, query, params)
        }.flow
            .cachedIn(viewModelScope)

    val ratingLiveData = MutableLiveData<CouponResult<ReviewRatingData>>()
    val submitLiveData = MutableLiveData<CouponResult<SubmitReviewData>>()
}
