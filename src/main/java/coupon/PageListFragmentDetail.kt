/*
 * Lists the posts of one custom post type term as plain text rows and opens a post on a tap. The
 * "url" argument is the request address and also the source of the title and of each post's
 * address. DetailsViewModel loads the posts into postDetailsLiveData, and the observer turns them
 * into rows.
 */
package coupon

import android.app.Application
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.vallelia.android.R
import app.vallelia.android.result.CouponResult
import app.vallelia.viewmodel.DetailsViewModel
import app.viewmodel.BaseFragment
import com.appmysite.baselibrary.titlebar.AMSTitleBar
import databinding.FragmentCategoryListBinding
import network.ApiService
import repository.DetailsRepository
import titlebar.CouponView
import utils.ViewUtils

/** The custom posts at the argument "url" (a custom post type's term); a tap opens the post. */
class PageListFragmentDetail : BaseFragment(), CouponView {
    override val application: Application get() = requireActivity().application

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?) =
        FragmentCategoryListBinding(inflater.inflate(R.layout.fragment_category_list, container, false))

    override fun createPresenter() = DetailsRepository(remoteDataSource.create(ApiService::class.java))
    override fun getViewModelClass() = DetailsViewModel::class.java

    override fun onTitleBarButtonClick(button: AMSTitleBar.LeftButton?) = handleTitleBarAction(button, this)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding as FragmentCategoryListBinding
        // requireArguments throws when the fragment was opened without arguments.
        val url = Uri.parse(requireArguments().getString("url"))
        // The paged post list is hidden, and rows are added straight to the root instead.
        binding.postListView.visibility = View.GONE
        // The heading is blank when the url has no taxonomy_title.
        binding.titleBar.setTitleBarHeading(url.getQueryParameter("taxonomy_title").orEmpty())
        binding.titleBar.setLeftButton(AMSTitleBar.LeftButton.BACK)
        binding.titleBar.setTitleBarListener(this)
        val viewModel = presenter as DetailsViewModel
        viewModel.postDetailsLiveData.observe(viewLifecycleOwner) { result ->
            val list = binding.root as ViewGroup
            (result as? CouponResult.CouponSuccess)?.data?.forEach { post ->
                list.addView(TextView(requireContext()).apply {
                    text = ViewUtils.fromHtml(post.title.rendered)
                    setOnClickListener {
                        // Keeps the scheme, host and path, drops the query and adds the id; e.g.
                        // ".../books?taxonomy_title=Fiction" with post 42 becomes ".../books/42".
                        val postUrl = url.buildUpon().clearQuery().appendPath(post.id.toString()).build().toString()
                        openFragment(PostDetailFragment().apply { arguments = Bundle().apply { putString("url", postUrl) } })
                    }
                })
            }
        }
        // Loads only when nothing has arrived yet, so a retained view model that already holds
        // posts is not asked again, and the observer above draws the value it holds.
        if (viewModel.postDetailsLiveData.value == null) viewModel.loadPost(url.toString(), HashMap())
    }
}
