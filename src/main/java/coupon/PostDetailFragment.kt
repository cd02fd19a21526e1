/*
 * Shows one page or one post, depending on whether a "page_id" argument is present, and adds the
 * titles of related posts when they arrive. DetailsViewModel loads the page or post into its
 * LiveData, and PageDetailObserver or PostDetailObserver draws it. Once showRelatedPosts is called
 * it fills relatedPostsLiveData, whose observer here adds rows to the detail list. Tapping a tag
 * on the page opens a filtered CategoryListFragment.
 */
package coupon

import android.app.Application
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.vallelia.android.R
import app.vallelia.android.network.ApiData
import app.vallelia.android.network.models.defaultData.DefaultData
import app.vallelia.android.network.models.postDetailResponse.PostDetailItem
import app.vallelia.android.result.CouponResult
import app.vallelia.viewmodel.DetailsViewModel
import app.viewmodel.BaseFragment
import com.appmysite.baselibrary.custompages.AMSPageDetailListener
import com.appmysite.baselibrary.titlebar.AMSTitleBar
import databinding.FragmentPostDetailBinding
import network.ApiService
import pagedetail.PageDetailItem
import repository.DetailsRepository
import titlebar.CouponView
import utils.ViewUtils

/**
 * A blog post ("post_id", or a custom post's "url") or a page ("page_id", "page_title"), drawn by
 * PostDetailObserver or PageDetailObserver; a tag opens the posts with that tag.
 */
class PostDetailFragment : BaseFragment(), CouponView, AMSPageDetailListener {
    override val application: Application get() = requireActivity().application
    /**
     * The cast runs on every read, so the base binding must be a FragmentPostDetailBinding.
     */
    override val binding get() = super.binding as FragmentPostDetailBinding
    /**
     * Set in onViewCreated; showRelatedPosts reads it, so it must not be called before that.
     */
    lateinit var defaultData: DefaultData
    private val viewModel get() = presenter as DetailsViewModel

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?) =
        FragmentPostDetailBinding(inflater.inflate(R.layout.fragment_post_detail, container, false))

    override fun createPresenter() = DetailsRepository(remoteDataSource.create(ApiService::class.java))
    override fun getViewModelClass() = DetailsViewModel::class.java

    override fun onTitleBarButtonClick(button: AMSTitleBar.LeftButton?) = handleTitleBarAction(button, this)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        defaultData = ApiData.getDefaultData(requireContext())
        binding.titleBar.setLeftButton(AMSTitleBar.LeftButton.BACK)
        binding.titleBar.setTitleBarListener(this)
        binding.recyclerView.pageListener = this
        val urls = defaultData.api_version_info
        val arguments = requireArguments()
        val pageId = arguments.getString("page_id")
        // A page_id takes precedence, so post arguments passed alongside it are ignored.
        if (pageId != null) {
            viewModel.pageDetailsLiveData.observe(viewLifecycleOwner, PageDetailObserver(this))
            // A missing page_title is sent as an empty string.
            viewModel.loadPage(urls?.api_ams_wc_get_page_details?.apiUrl!!, pageId, arguments.getString("page_title") ?: "")
        } else {
            viewModel.postDetailsLiveData.observe(viewLifecycleOwner, PostDetailObserver(this))
            val postId = arguments.getString("post_id")
            // A "url" argument replaces the default post endpoint, and a post_id becomes an
            // include filter; with neither, the default endpoint is called with no filters.
            viewModel.loadPost(arguments.getString("url") ?: urls?.api_ams_wc_get_post_details?.apiUrl!!,
                postId?.let { hashMapOf<String, Any>("include" to it) } ?: HashMap())
        }
        // Each success adds its posts after what is already shown; an error adds nothing, but the
        // list is still refreshed.
        viewModel.relatedPostsLiveData.observe(viewLifecycleOwner) { result ->
            (result as? CouponResult.CouponSuccess)?.data?.forEach { post ->
                binding.recyclerView.adapter.addItem(Int.MAX_VALUE, PageDetailItem().apply { type = 1; text = ViewUtils.fromHtml(post.title.rendered) })
            }
            binding.recyclerView.refresh()
        }
    }

    /** Adds the posts that share a category or tag with [post] under it. */
    fun showRelatedPosts(post: PostDetailItem) =
        viewModel.loadRelatedPosts(defaultData.api_version_info?.api_ams_wc_get_related_posts?.apiUrl!!, hashMapOf("post_id" to post.id))

    /**
     * The tag's name gets a leading "#" for the list title, e.g. "sale" becomes "#sale".
     */
    override fun onTagClicked(id: String, name: String, isCategory: Boolean) =
        openFragment(CategoryListFragment().apply { arguments = Bundle().apply { putString("tags", id); putString("category_title", "#$name") } })
}
