package coupon

import android.app.Application
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import app.vallelia.android.R
import app.vallelia.android.network.ApiData
import app.vallelia.android.network.models.defaultData.ProductCategoryPageAd
import app.vallelia.android.network.models.productCategory.Children
import app.vallelia.android.ui.activities.HomeActivity
import app.viewmodel.BaseFragment
import app.viewmodel.BasePresenter
import com.appmysite.baselibrary.custompages.AMSCustomCategoryListView
import com.appmysite.baselibrary.titlebar.AMSTitleBar
import com.google.gson.Gson
import databinding.FragmentProductCategoryBinding
import pagedetail.PageDetailListener
import app.pagedetail.ui.PageListItem
import app.pagedetail.ui.PositionItem as PageListPosition
import app.pagedetail.ui.PositionItem
import network.ApiService
import app.vallelia.android.result.CouponResult
import repository.ProductCategoryRepository
import utils.AdLoader
import utils.AppConfig
import utils.ProfileConstants
import androidx.viewbinding.ViewBinding
import app.ui.CartViewModel
import app.ui.ProductCategoryViewModel

/**
 * Fragment that lists product categories as a nested tree, filled either from the categories
 * request or from a child list stored by a parent level, with a cart badge and title bar buttons
 * wired to the shared cart state.
 */
class ProductCategoryFragment : BaseFragment(), PageDetailListener {

    /**
     * Rows currently on screen; both the request observer and showCategories clear and refill this
     * list before passing it to updateCategoryList.
     */
    val categoryItems = arrayListOf<PageListItem>()

    override val application: Application get() {
        return requireActivity().application
    }

    /**
     * Inflates the layout and checks both required views by hand; id tracks the lookup that
     * failed, so the exception names custAllPagesView if the list view is missing and progressBar
     * if only the progress bar is missing.
     */
    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding {
        val view = inflater.inflate(R.layout.fragment_product_category, container, false)
        var id = R.id.custAllPagesView
        val categoryListView =
            view.findViewById<AMSCustomCategoryListView>(R.id.custAllPagesView)
        if (categoryListView != null) {
            id = R.id.progressBar
            if (view.findViewById<ProgressBar>(R.id.progressBar) != null) {
                // The layout's root must be a FrameLayout or this cast throws ClassCastException.
                return FragmentProductCategoryBinding(view as FrameLayout, categoryListView)
            }
        }
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    /**
     * The presenter wraps the ApiService instance that remoteDataSource creates.
     */
    override fun createPresenter(): BasePresenter {
        return ProductCategoryRepository(remoteDataSource.create(ApiService::class.java))
    }

    override fun getViewModelClass(): Class<ProductCategoryViewModel> {
        return ProductCategoryViewModel::class.java
    }


    /**
     * Activity-scoped, so other fragments of the same activity share this CartViewModel, and its
     * cartUpdated value drives the badge refresh below.
     */
    val viewModel: CartViewModel by activityViewModels()
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The static ApiData helpers are called only after this lazy guard; the same check is
        // repeated before each later use.
        if (ApiData.instance == null) {
            ApiData.instance = ApiData()
        }
        val apiData = ApiData.getDefaultData(requireContext())
        // Ads are loaded through AdLoader only when implementation_version is set and is not "1";
        // a null, empty or "1" value instead takes the block further down, so exactly one of the
        // two branches runs.
        if (!apiData.theme?.app_monetization?.implementation_version.isNullOrEmpty()
            && apiData.theme?.app_monetization?.implementation_version != "1"
        ) {
            val commonAdSetup = AdLoader(requireActivity())
            commonAdSetup.load(
                requireActivity(), apiData, "product_cat",
                (binding as FragmentProductCategoryBinding).custAllPagesView.topAdView,
                (binding as FragmentProductCategoryBinding).custAllPagesView.bottomAdView)
        }



        val data = arguments
        if (data != null) {
            try {
                // fromBottom true gives MENU if the activity's menu is enabled, else NONE; false
                // gives BACK; with no key the left button is left unchanged. If the activity is
                // not a HomeActivity, the cast throws and the catch below prints it.
                if (data.containsKey("fromBottom")) {
                    if (data.getBoolean("fromBottom")) {
                        if ((requireActivity() as HomeActivity).isMenuEnabled()) {
                            (binding as FragmentProductCategoryBinding).custAllPagesView.setLeftButton(AMSTitleBar.LeftButton.MENU)
                        } else {
                            (binding as FragmentProductCategoryBinding).custAllPagesView.setLeftButton(AMSTitleBar.LeftButton.NONE)
                        }
                    } else {
                        (binding as FragmentProductCategoryBinding).custAllPagesView.setLeftButton(AMSTitleBar.LeftButton.BACK)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        (binding as FragmentProductCategoryBinding).custAllPagesView.setPageListener(this)
        // Sets the title and picks the row source. A missing category_title shows as the text
        // "null" after toString.
        try {
            val arg = arguments

            ((binding as FragmentProductCategoryBinding).custAllPagesView.setTitleHeading(arg?.getString("category_title")
                .toString()))


            // With null arguments, containsKey yields null and the !! throws; the catch then logs
            // it, and neither the stored list nor the request is used.
            if (arg?.containsKey("is_category_child_list")!! && arg!!.getBoolean("is_category_child_list")) {
                if (ApiData.instance == null) {
                    ApiData.instance = ApiData()
                }
                // Back to this level shows the rows it had; the stored list is the last one opened.
                val list = categoryItems.toList().ifEmpty { ApiData.getCategoryItems(requireContext()) }
                // showCategories gets a toList snapshot, so clearing categoryItems inside it does
                // not empty the list being copied.
                showCategories(list)

            } else {

                // A missing category_url becomes the text "null" and is still sent as the request
                // URL.
                val categoryUrl = arg!!.getString("category_url").toString()
                // Results arrive through categoriesResult, observed below
                (presenter as ProductCategoryViewModel).getProductCategories(categoryUrl)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

        (binding as FragmentProductCategoryBinding).custAllPagesView.setRightButton(AMSTitleBar.RightButton.CART)

        (presenter as ProductCategoryViewModel).categoriesResult.observe(viewLifecycleOwner) { couponResult ->
            when (couponResult) {
                is CouponResult.CouponSuccess -> {
                    // Clearing first makes each success replace the rows rather than append to
                    // them; a CouponError leaves the current rows unchanged.
                    categoryItems.clear()
                    for (category in couponResult.data) {


                        val categoryItem = PageListItem().apply {
                            // The legacy mode decodes entities, so "Shoes &amp;
                            // Bags" becomes "Shoes & Bags".
                            title = Html.fromHtml(category.name.toString(), Html.FROM_HTML_MODE_LEGACY).toString()
                            termId = category.term_id.toString()
                            parent = category.parent.toString()
                            // Every category must carry a non-null children list, empty for a
                            // leaf; a null list throws from the !! inside the observer, outside
                            // any try.
                            children = buildCategoryTree(category.children!!)
                        }
                        categoryItems.add(categoryItem)

                    }
                    (binding as FragmentProductCategoryBinding).custAllPagesView.updateCategoryList(categoryItems)

                }
                is CouponResult.CouponError -> {
                }
            }
        }


        // The complement of the condition near the top: this runs only when implementation_version
        // is null, empty or "1".
        if (apiData.theme?.app_monetization?.implementation_version.isNullOrEmpty() || apiData.theme?.app_monetization?.implementation_version == "1") {
            try {
                val product_cat_page_toggle =
                    apiData.theme?.app_monetization?.android?.product_categories_page_toggle

                // A null or 0 toggle means the product categories page ads are off.
                if (product_cat_page_toggle != null && product_cat_page_toggle != 0) {

                    val ads = (apiData.theme?.app_monetization?.android?.product_categories_page_ads)
                    val adList: List<ProductCategoryPageAd?>? = ads

                    // Goes on only when the list is non-empty and its first entry has a non-empty
                    // ad_unit_id.
                    if (adList != null && adList.size > 0 && !adList[0]?.ad_unit_id.isNullOrEmpty()) {

                        // The first ad and its containers are only read here; no ad is loaded for this page
                        val ad = adList[0]!!
                        val topAdContainer = (binding as FragmentProductCategoryBinding).custAllPagesView.topAdView
                        val bottomAdContainer = (binding as FragmentProductCategoryBinding).custAllPagesView.bottomAdView
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }



        if (ApiData.instance == null) {
            ApiData.instance = ApiData()
        }
        // An empty cart hides the badge and a non-empty one shows it; both branches pass the count
        // to HomeActivity. For example, 3 items gives VISIBLE with "3" on the badge and "3" for
        // setCartCount.
        val cartSize = ApiData.getCartItems(requireContext()).size
        if (cartSize == 0) {
            (binding as FragmentProductCategoryBinding).custAllPagesView.setCartBadge(
                View.GONE, cartSize.toString()
            )
            (activity as HomeActivity).setCartCount(cartSize.toString())
        }
        else {
            (binding as FragmentProductCategoryBinding).custAllPagesView.setCartBadge(View.VISIBLE, cartSize.toString())
            (activity as HomeActivity).setCartCount(cartSize.toString())
        }

        // Only a true value triggers a refresh, and the count is re-read from ApiData rather than
        // taken from the LiveData value.
        viewModel.cartUpdated.observe(viewLifecycleOwner, Observer {
            if (it) {
                if (ApiData.instance == null) {
                    ApiData.instance = ApiData()
                }
                val updatedCartSize = ApiData.getCartItems(requireContext()).size
                if (updatedCartSize == 0) {
                    (binding as FragmentProductCategoryBinding).custAllPagesView.setCartBadge(
                        View.GONE, updatedCartSize.toString()
                    )
                    (activity as HomeActivity).setCartCount(updatedCartSize.toString())
                }
                else {
                    (binding as FragmentProductCategoryBinding).custAllPagesView.setCartBadge(View.VISIBLE, updatedCartSize.toString())
                    (activity as HomeActivity).setCartCount(updatedCartSize.toString())
                }
            }


        })

    }


    /**
     * Rebuilds every row as a new PageListItem, copying each one's subtree, then pushes the list
     * to the view; input order is kept.
     */
    fun showCategories(list: List<PageListItem>) {
        categoryItems.clear()
        for (category in list) {


            val categoryItem = PageListItem().apply {
                // A null title becomes an empty string here, while copyCategoryTree turns a null
                // title into "null".
                title = Html.fromHtml(category.title ?: "", Html.FROM_HTML_MODE_LEGACY).toString()
                termId = category.termId.toString()
                parent = category.parent.toString()
                // The same non-null children rule as in the request path: a null list at any level
                // throws.
                children = copyCategoryTree(category.children!!)

            }
            categoryItems.add(categoryItem)


        }
        (binding as FragmentProductCategoryBinding).custAllPagesView.updateCategoryList(categoryItems)
    }

    companion object {
        const val DEFAULT_INDEX = 0

        // Converts API category children into list items, recursively
        @JvmStatic
        fun buildCategoryTree(childrenList: List<Children>): ArrayList<PageListItem> {

            val pageListItems = ArrayList<PageListItem>()

            for (children in childrenList) {


                val item = PageListItem().apply {
                    title = Html.fromHtml(children.name.toString(), Html.FROM_HTML_MODE_LEGACY).toString()
                    termId = children.term_id.toString()
                    parent = children.parent.toString()

                    // This local shadows the loop variable and holds the nested list of the
                    // current entry.
                    val children = children.children
                    // The this qualifier is needed because the local name now shadows the item's
                    // property.
                    this.children = buildCategoryTree(children!!)
                }


                pageListItems.add(item)
            }
            return pageListItems
        }

        // Copies list items with their children, recursively
        @JvmStatic
        fun copyCategoryTree(
            childrenList: List<PageListItem>
        ): ArrayList<PageListItem> {
            // Title decoding runs again on titles that were already decoded, so every copy of a
            // tree decodes each title one more time.
            val pageListItems = ArrayList<PageListItem>()

            for (children in childrenList) {

                val item = PageListItem().apply {
                    title = Html.fromHtml(children.title.toString(), Html.FROM_HTML_MODE_LEGACY).toString()
                    termId = children.termId.toString()
                    parent = children.parent.toString()

                    val children = children.children
                    this.children = copyCategoryTree(children!!)
                }

                pageListItems.add(item)
            }

            return pageListItems
        }
    }


    override fun onPageSearch(query: String?) {

    }

    override fun onPageFilter(filter: String?) {

    }

    override fun onPageItemSelected(positionItem: PositionItem) {

    }

    override fun onPageAction(url: String?, modeType: String?, openInNewTab: Boolean) {

    }

    override fun onRefresh() {

    }

    override fun onLeftButtonClick(leftButtonType: AMSTitleBar.LeftButton) {
        // Left button handling is delegated to the base class, with this fragment passed in.
        handleTitleBarAction(leftButtonType, this@ProductCategoryFragment)
    }

    override fun onTitleBarButtonClick(rightButtonType: AMSTitleBar.RightButton) {

        // Only CART has an action, which opens CartFragment; any other right button is ignored.
        when (rightButtonType) {

            AMSTitleBar.RightButton.CART -> {
                openFragment(CartFragment())
            }

            else -> {}
        }

    }

    override fun onPositionItemSelected(positionItem: PageListPosition) {

    }

    override fun onCategoryClick(item: PageListItem) {
        val productListFragment = ProductListFragment()
        if (ApiData.instance == null) {
            ApiData.instance = ApiData()
        }
        // getOrderParts splits the stored sort setting into a pair whose first value is the field
        // to sort by and whose second is the direction; both go into the arguments below.
        var sortSettingFull: Pair<String, String> =
            ProfileConstants.getOrderParts(ApiData.getSortSettings(requireContext()))
        var sortBy = sortSettingFull.first
        var sortOrder = sortSettingFull.second
        val data = Bundle()
        data.putString("productListTitle", item.title)
        // Term id 15 with title "Shoes" gives "<search url>?category=15&category_title=Shoes". If
        // any link in the AppConfig.defaultData chain is null, the prefix is the text "null".
        data.putString("product_url", AppConfig.defaultData?.api_version_info?.api_ams_wc_get_search_products?.apiUrl.toString()+ "?category=" + item.termId + "&category_title="+Uri.encode(item.title))
        // Built with the same null-prefix rule as product_url, but carries only the category id
        // and no title.
        data.putString("filter_url", AppConfig.defaultData?.api_version_info?.api_ams_wc_get_product_attributes_and_terms?.apiUrl.toString() + "?category=" + item.termId)
        data.putString("order", sortOrder)
        data.putString("order_by", sortBy)
        data.putBoolean("is_sticky", true)
        // The arguments are set before openFragment, so ProductListFragment can read them when it
        // is created.
        productListFragment.arguments = data
        openFragment(productListFragment)


    }

    override fun onSubCategoriesClick(item: PageListItem) {
        // A category with a null or empty children list does nothing here.
        if (!item.children.isNullOrEmpty()) {
            if (ApiData.instance == null) {
                ApiData.instance = ApiData()
            }

            val bundle = Bundle()
            // The children are stored as JSON, and apply() updates memory
            // at once but writes to disk later.
            val childrenJson = Gson().toJson(item.children)
            // Written before the new fragment opens, so the stored list already holds these
            // children when the child level runs its onViewCreated.
            val sharePref = requireContext().getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)
            val editor = sharePref!!.edit()
            editor.putString("category_child_list", childrenJson)
            editor.apply()

            // Each sub-level is a new instance of this fragment. Its categoryItems starts empty,
            // so its first display reads the stored list.
            val childListFragment = ProductCategoryFragment()
            // With is_category_child_list set to true, the child fragment takes the stored list
            // path and does not request this URL.
            bundle.putString("category_url", AppConfig.defaultData?.api_version_info?.api_ams_wc_get_all_categories?.apiUrl.toString() + "?category=" )
            bundle.putString("category_title", item.title)
            bundle.putBoolean("is_category_child_list",true)
            childListFragment.arguments = bundle
            openFragment(childListFragment)
        }
    }
}
