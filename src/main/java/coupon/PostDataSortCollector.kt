package coupon

import androidx.paging.PagingData
import app.vallelia.android.network.models.postDetailResponse.PostDetailItem
import databinding.FragmentCategoryListBinding
import kotlinx.coroutines.flow.FlowCollector

class PostDataSortCollector(val owner: CategoryListFragment) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // Each emission must be this paging type, or the cast throws.
        val pagingData = value as PagingData<PostDetailItem>
        (owner.binding as FragmentCategoryListBinding).postListView.submitData(pagingData)
    }
}
