package coupon

import databinding.FragmentCategoryListBinding
import kotlinx.coroutines.flow.FlowCollector

class PostDataSortCollector(val owner: CategoryListFragment) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // Each emission must be this paging type, or the cast throws.
        val pagingData = value as n4.b2_2
        (owner.binding as FragmentCategoryListBinding).postListView.submitData(pagingData)
    }
}
