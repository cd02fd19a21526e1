/*
 * Fragment that shows a list and picks one of three data sources from its arguments. With "pages"
 * set, a PagesViewModel paging flow feeds a PagingDataPresenter. With "custom_api" set, custom
 * posts are loaded through CategoryViewModel, and otherwise blog categories are. The fields
 * restBase, postType, slug, title, customApi and defaultData are filled in onViewCreated, and
 * onCategoryClick reads them later. So taps have to come after the view is created. pageItems
 * holds the rows shown by the paging path, and a tap opens a screen only if its id matches one of
 * these rows.
 */
package coupon

import android.app.Application
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingDataEvent
import androidx.paging.PagingDataPresenter
import app.vallelia.android.listener.PagesListener
import app.vallelia.android.network.models.pagesData.PagesData
import app.vallelia.android.network.models.pagesData.PagesDataItem
import app.vallelia.android.result.CouponResult
import app.vallelia.viewmodel.PagesViewModel
import kotlinx.coroutines.flow.collectLatest
import repository.PageListRepository
import utils.AdLoader
import network.ApiService
import app.vallelia.android.R
import app.vallelia.android.network.ApiData
import app.vallelia.android.network.models.defaultData.DefaultData
import app.vallelia.android.ui.activities.HomeActivity
import app.vallelia.viewmodel.CategoryViewModel
import app.pagedetail.ui.PageListItem
import app.pagedetail.ui.PageListListener
import app.pagedetail.ui.PositionItem
import app.viewmodel.BaseFragment
import bindings.PageListBinding
import com.appmysite.baselibrary.custompages.AMSCustomPageListView
import com.appmysite.baselibrary.titlebar.AMSTitleBar
import kotlinx.coroutines.launch
import app.pagedetail.ui.PositionItem as PagePositionItem
import repository.CategoryRepository
import utils.ViewUtils

/**
 * Shows a list of pages or categories. Tapping one opens a custom-post detail screen when
 * customApi is set, the page when "pages" is, otherwise a category list.
 */
class PageListFragment : BaseFragment(),
    PageListListener, PagesListener {

    /**
     * Set in onViewCreated from ApiData and read again by the custom-post branch of
     * onCategoryClick to build its URL.
     */
    lateinit var defaultData: DefaultData
    var customApi = false
    lateinit var adTopView: LinearLayout
    lateinit var adBottomView: LinearLayout
    /**
     * Replaced, not appended to, on each paging update. onCategoryClick looks up tapped ids here.
     */
    var pageItems = ArrayList<PageListItem>()
    companion object { const val DEFAULT_TYPE = 0 }
    override val application: Application get() = requireActivity().application
    override val binding get() = super.binding as PageListBinding
    /**
     * Cast for the custom-post and blog-category branches, which are the only places that use it.
     */
    val viewModel get() = presenter as CategoryViewModel
    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): PageListBinding {
        val view = inflater.inflate(R.layout.fragment_category, container, false)
        // Tracks the view currently being checked, so the exception names the first lookup that
        // failed. For example, if iv_timeout is absent, the message names iv_timeout and not
        // progress_bar.
        var missingId = R.id.ams_page_list_view
        val pageListView = view.findViewById<AMSCustomPageListView>(R.id.ams_page_list_view)
        if (pageListView != null) {
            missingId = R.id.iv_timeout
            val timeoutImage = view.findViewById<ImageView>(R.id.iv_timeout)
            if (timeoutImage != null) {
                missingId = R.id.progress_bar
                // The progress bar must exist, but it is not stored in the binding.
                if (view.findViewById<ProgressBar>(R.id.progress_bar) != null) {
                    return PageListBinding(view as ConstraintLayout, pageListView, timeoutImage)
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }
    /**
     * A missing arguments bundle or "pages" key counts as false.
     */
    private val pagesList get() = arguments?.getBoolean("pages") == true
    /**
     * The "pages" flag chooses the repository, and getViewModelClass below makes the same choice
     * for the view model type, so the two stay paired.
     */
    override fun createPresenter() = remoteDataSource.create(ApiService::class.java).let { if (pagesList) PageListRepository(it) else CategoryRepository(it) }
    override fun getViewModelClass() = if (pagesList) PagesViewModel::class.java else CategoryViewModel::class.java
    override fun onSearchChanged(query: String) {}
    override fun onSearchSubmitted(query: String) {}
    override fun onTitleBarAction(action: AMSTitleBar.LeftButton) = handleTitleBarAction(action, this)
    // Initialize these in onViewCreated
    var restBase: String = ""
    var postType: String = ""
    var slug: String = ""
    var title: String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The callback is tied to this fragment's lifecycle, so it handles back only while the
        // fragment is active. Inside HomeActivity the fragment removes itself, and elsewhere the
        // back stack is popped. Any exception is printed, not rethrown.
        activity?.onBackPressedDispatcher?.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() { try { if (requireActivity() is HomeActivity) { (requireActivity() as HomeActivity).removeFragment(this@PageListFragment) } else { requireActivity().supportFragmentManager.popBackStack() } } catch (e: Exception) { e.printStackTrace() } }
        })
    }

    override fun onCategoryClick(item: PageListItem) {
        val catID = item.id
        // Ids are compared as integers, so "07" and "7" match. If no row matches, the tap does
        // nothing.
        val filteredData = pageItems.filter { page -> page.id?.let { it.toInt() == item.id!!.toInt() } ?: false }
        if (filteredData.isNotEmpty()) {
            if (pagesList) {
                // The "pages" flag is checked before customApi, so it wins when both are set.
                openFragment(PostDetailFragment().apply { arguments = bundleOf("page_id" to catID, "page_title" to item.title) })
            } else if (customApi) {
                val categoryFragment = PageListFragmentDetail()
                val bundle = Bundle()
                // For example, postType "book", slug "genre", catID "12" and title "Sci Fi" give
                // "<apiUrl>/book?genre=12&taxonomy_title=Sci%20Fi". Only the title is URL-encoded.
                bundle.putString("url", "${defaultData.api_version_info?.api_ams_wc_get_custom_posts?.apiUrl}/$postType?$slug=$catID&taxonomy_title=${Uri.encode(title)}")
                categoryFragment.arguments = bundle
                openFragment(categoryFragment)
            } else {
                val categoryFragment = CategoryListFragment()
                val bundle = Bundle()
                bundle.putString("categories", catID)
                bundle.putString("category_title", item.title)
                categoryFragment.arguments = bundle
                openFragment(categoryFragment)
            }
        }
    }

    override fun onPagesLoaded(result: CouponResult<PagesData>) {
        // Only timeout errors show the timeout image. Success and other errors leave it as it is.
        if (result is CouponResult.CouponError && result.timeout) ViewUtils.show(binding.ivTimeout)
    }

    override fun onRetry() {}
    override fun onPositionItemClick(positionItem: PagePositionItem) {}
    override fun onPositionItemLongClick(positionItem: PositionItem) {}
    override fun onPageSelected(slug: String, pageTitle: String, isCustom: Boolean) {}
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = arguments
        // Missing string arguments become empty strings, which later drop their URL segments.
        restBase = args?.getString("rest_base") ?: ""
        val id = args?.getString("id")
        postType = args?.getString("post_type") ?: ""
        slug = args?.getString("slug") ?: ""
        title = args?.getString("title") ?: ""
        customApi = args?.getBoolean("custom_api") ?: false
        if (ApiData.instance == null) {
            ApiData.instance = ApiData()
        }
        // Loaded before the ad setup and URL building below, both of which depend on it.
        defaultData = ApiData.getDefaultData(requireContext())
        adTopView = binding.amsPageListView.topAdView
        adBottomView = binding.amsPageListView.bottomAdView
        // If implementation_version is set and is not "1", ads are placed through AdLoader.
        val implementationVersion = defaultData.theme?.app_monetization?.implementation_version
        if (!implementationVersion.isNullOrEmpty() && implementationVersion != "1") {
            AdLoader(requireActivity()).load(requireActivity(), defaultData, "post_cat", adTopView, adBottomView)
        } else {
            // Otherwise, when page_lists_toggle is 1, the first page-list ad is used
            val toggle = defaultData.theme?.app_monetization?.android?.page_lists_toggle
            if (toggle?.toInt() == 1) {
                defaultData.theme?.app_monetization?.android?.page_lists_ads?.get(0)?.let {
                    // The ad's settings are only read here; no banner is loaded
                    val topAd = binding.amsPageListView.topAdView
                    val bottomAd = binding.amsPageListView.bottomAdView
                    requireActivity()
                    it.ad_unit_id
                    it.ad_position
                }
            }
        }
        binding.amsPageListView.setPageListener(this)
        try {
            // The default heading is "Pages". A "postTitle" argument, read further down, replaces
            // it.
            binding.amsPageListView.setTitleHeading("Pages")
            // With no arguments bundle, this throws, and the outer catch skips the rest of the
            // title setup. The data loading after the try still runs.
            if (args!!.getBoolean("fromBottom")) {
                // Opened from the bottom bar, the left button is MENU only when HomeActivity has
                // its menu enabled, and NONE otherwise. If the activity is of another type, the
                // cast throws and the exception is caught.
                if ((requireActivity() as HomeActivity).isMenuEnabled())
                    binding.amsPageListView.setLeftButton(com.appmysite.baselibrary.titlebar.AMSTitleBar.LeftButton.MENU)
                else binding.amsPageListView.setLeftButton(com.appmysite.baselibrary.titlebar.AMSTitleBar.LeftButton.NONE)
            }
            try {
                if (args.containsKey("postTitle"))
                    args.getString("postTitle")?.let { binding.amsPageListView.setTitleHeading(it) }
            } catch (e: Exception) { e.printStackTrace() }
        } catch (e: Exception) { e.printStackTrace() }
        if (pagesList) {
            // The store's pages, all of them sorted by title. Every row is shown, so the last one asks for the next page.
            val pages = object : PagingDataPresenter<PagesDataItem>() {
                // Events are ignored. Rows are read from snapshot() in the pages-updated listener
                // instead.
                override suspend fun presentPagingDataEvent(event: PagingDataEvent<PagesDataItem>) {}
            }
            pages.addOnPagesUpdatedListener {
                // Each row's numeric id becomes a string, and its rendered title is HTML-decoded,
                // so markup and entities show as plain text.
                pageItems = ArrayList(pages.snapshot().items.sortedWith(PageTitleComparator()).map { PageListItem().apply { this.id = it.id.toString(); title = ViewUtils.fromHtml(it.title!!.rendered) } })
                binding.amsPageListView.updatePageList(pageItems)
                if (pageItems.isNotEmpty()) pages[pageItems.lastIndex]
            }
            (presenter as PagesViewModel).listener = this
            // Collection is scoped to the view lifecycle. collectLatest drops the previous
            // PagingData when a new one arrives, so only the newest generation is presented.
            viewLifecycleOwner.lifecycleScope.launch { (presenter as PagesViewModel).pagesFlow.collectLatest(pages::collectFrom) }
        } else if (customApi) {
            // Empty parts are left out together with their slash. For example, restBase "books"
            // and id "5" give "<apiUrl>/books/5", and restBase "books" with no id gives
            // "<apiUrl>/books".
            val restBasePath = if (restBase.isNotEmpty()) "/$restBase" else ""
            val idPath = if (!id.isNullOrEmpty()) "/$id" else ""
            val url = "${defaultData.api_version_info?.api_ams_wc_get_custom_posts?.apiUrl!!}$restBasePath$idPath"
            // The load runs in the view model's scope, so it is not cancelled when this view is
            // destroyed. The observer on the next line is bound to the view lifecycle.
            viewModel.viewModelScope.launch { viewModel.loadCustomPosts(url) }
            viewModel.customPages.observe(viewLifecycleOwner, PageListObserver(this))
        } else {
            val restBasePath = if (restBase.isNotEmpty()) "/$restBase" else ""
            // Same joining rule as the custom-post URL, with no id segment.
            val url = "${defaultData.api_version_info?.api_ams_wc_get_all_blog_categories?.apiUrl!!}$restBasePath"
            viewModel.viewModelScope.launch { viewModel.loadBlogCategories(url) }
            viewModel.blogCategories.observe(viewLifecycleOwner, CategoryListObserver(this))
        }
    }
}
