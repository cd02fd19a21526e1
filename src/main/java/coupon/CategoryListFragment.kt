/*
 * Shows the posts of one blog category or tag under a title taken from the arguments. The
 * categories and tags arguments become filters on PostListViewModel before collection starts.
 * collectPosts then feeds the view model's post flow into the list within the view's lifecycle
 * scope. Tapping a post opens PostDetailFragment with its id.
 */
package coupon

import android.app.Application
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import app.ui.PostListViewModel
import app.vallelia.android.R
import app.viewmodel.BaseFragment
import com.appmysite.baselibrary.titlebar.AMSTitleBar
import databinding.FragmentCategoryListBinding
import kotlinx.coroutines.launch
import network.ApiService
import repository.PostListRepository
import titlebar.CouponView

/** The posts of a blog category ("categories") or tag ("tags"), paged; a tap opens the post. */
class CategoryListFragment : BaseFragment(), CouponView {
    override val application: Application get() = requireActivity().application

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?) =
        FragmentCategoryListBinding(inflater.inflate(R.layout.fragment_category_list, container, false))

    override fun createPresenter() = PostListRepository(remoteDataSource.create(ApiService::class.java))
    override fun getViewModelClass() = PostListViewModel::class.java

    override fun onTitleBarButtonClick(button: AMSTitleBar.LeftButton?) = handleTitleBarAction(button, this)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding as FragmentCategoryListBinding
        val arguments = requireArguments()
        // A missing category_title gives an empty heading.
        binding.titleBar.setTitleBarHeading(arguments.getString("category_title").orEmpty())
        binding.titleBar.setLeftButton(AMSTitleBar.LeftButton.BACK)
        binding.titleBar.setTitleBarListener(this)
        // Only keys present in the arguments become filters, so either one, both or neither may
        // apply; they are set before the collection below starts.
        listOf("categories", "tags").forEach { key -> arguments.getString(key)?.let { (presenter as PostListViewModel).filters[key] = it } }
        binding.postListView.onPostClick = { post ->
            openFragment(PostDetailFragment().apply { this.arguments = Bundle().apply { putString("post_id", post.id.toString()) } })
        }
        // Collection runs until the view is destroyed and starts again with each new view.
        viewLifecycleOwner.lifecycleScope.launch(block = collectPosts())
    }
}
