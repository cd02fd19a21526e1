/*
 * Passes each paged snapshot of posts it receives to the postListView of the
 * CategoryListFragment's binding, which must be a FragmentCategoryListBinding for the cast to
 * succeed.
 */
package coupon

import androidx.paging.PagingData
import app.vallelia.android.network.models.postDetailResponse.PostDetailItem
import databinding.FragmentCategoryListBinding
import kotlinx.coroutines.flow.FlowCollector

class PostListCollector(val owner: CategoryListFragment) : FlowCollector<PagingData<PostDetailItem>> {
    override suspend fun emit(value: PagingData<PostDetailItem>) {
        (owner.binding as FragmentCategoryListBinding).postListView.submitData(value)
    }
}
