/*
 * Hosts every screen in one fragment container: first the default-data screen, then tabs and
 * stacked screens. Tabs are opened by the bottom buttons, showHome and the side menu through
 * openTab, which empties the back stack. Other screens go through addFragment, which stacks them,
 * and removeFragment pops them or closes the activity. showHome must run only after
 * AppConfig.defaultData is stored, because the tab arguments and the menu request read it.
 */
package app.vallelia.android.ui.activities

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.vallelia.android.R
import app.pagedetail.ui.PageListItem
import app.ui.MenuViewModel
import app.vallelia.android.network.ApiData
import app.vallelia.android.result.CouponResult
import app.viewmodel.ViewModelFactory
import androidx.lifecycle.ViewModelProvider
import com.appmysite.baselibrary.sidemenu.AMSSideMenuListener
import com.appmysite.baselibrary.sidemenu.AMSSideMenuView
import coupon.DefaultDataFragment
import coupon.PostDetailFragment
import network.ApiService
import repository.MenuRepository
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import coupon.HomeFragment
import coupon.PageListFragment
import coupon.ProductCategoryFragment
import coupon.ProfileFragment
import utils.AppConfig
import utils.ViewUtils

/** The app's one activity: the splash, then the home tabs and the screens they open. */
class HomeActivity : AppCompatActivity(), AMSSideMenuListener {

    /** The client of the shop server whose address res/values holds. */
    val remoteDataSource: Retrofit by lazy {
        // Built on first use; Retrofit needs the base URL to end in "/", and Gson parses the
        // bodies.
        Retrofit.Builder().baseUrl(getString(R.string.server_url)).addConverterFactory(GsonConverterFactory.create()).build()
    }
    private val sideMenu get() = findViewById<AMSSideMenuView>(R.id.side_menu)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        // On recreation the fragment manager restores the screen that was shown, so replacing it
        // again would lose that screen.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.fragment_container, DefaultDataFragment()).commit()
        }
        sideMenu.listener = this
        findViewById<View>(R.id.btn_home).setOnClickListener { openTab(HomeFragment()) }
        findViewById<View>(R.id.btn_categories).setOnClickListener {
            // The URL is read when the button is clicked; before the default data is stored it is
            // null and goes into the bundle as null.
            openTab(ProductCategoryFragment(), "category_url" to AppConfig.defaultData?.api_version_info?.api_ams_wc_get_all_categories?.apiUrl,
                "category_title" to getString(R.string.categories))
        }
        findViewById<View>(R.id.btn_pages).setOnClickListener { openTab(PageListFragment()) }
        findViewById<View>(R.id.btn_account).setOnClickListener { openTab(ProfileFragment()) }
    }

    /** Called once the splash has stored the default data: shows the tabs, starting at Home, and loads the side menu. */
    fun showHome() {
        findViewById<View>(R.id.bottom_bar).visibility = View.VISIBLE
        openTab(HomeFragment())
        if (isMenuEnabled()) loadMenu()
    }

    private fun loadMenu() {
        // The repository wraps the ApiService that Retrofit generates from the shared client.
        val factory = ViewModelFactory(MenuRepository(remoteDataSource.create(ApiService::class.java)), application)
        val menuViewModel = ViewModelProvider(this, factory)[MenuViewModel::class.java]
        // Only a success updates the menu; an error leaves the items as they were.
        menuViewModel.menu.observe(this) { result ->
            if (result is CouponResult.CouponSuccess) sideMenu.setMenuItems(result.data, ::openMenuItem)
        }
        // The Authorization value is "<token_type> <access_token>", e.g. "Bearer abc", and is
        // empty when no one is logged in.
        val token = ApiData.getLoginData(this)?.let { it.token_type + " " + it.access_token } ?: ""
        // Needs the menu URL in the default data; if the data or the URL is missing, the !!
        // throws.
        menuViewModel.loadMenu(AppConfig.defaultData?.api_version_info?.api_ams_wc_get_menu?.apiUrl!!, token)
    }

    /** Opens the screen of a top-level menu item. */
    private fun openMenuItem(item: PageListItem) {
        // A null title stays null; otherwise it passes through ViewUtils.fromHtml.
        val title = item.title?.let { ViewUtils.fromHtml(it) }
        // A type not listed here does nothing; "categories" clicks the tab button, so its
        // arguments are built in one place.
        when (item.type) {
            "home" -> openTab(HomeFragment())
            "categories" -> findViewById<View>(R.id.btn_categories).performClick()
            "blog" -> openTab(PageListFragment())
            "pages" -> openTab(PageListFragment(), "pages" to true, "postTitle" to title)
            "custom" -> openTab(PageListFragment(), "custom_api" to true, "rest_base" to item.restBase, "post_type" to item.postType,
                "slug" to item.slug, "title" to title, "postTitle" to title)
            "page" -> addFragment(PostDetailFragment().apply {
                // The page screen gets the title as sent, not the fromHtml one, and it is stacked
                // instead of opened as a tab.
                arguments = Bundle().apply { putString("page_id", item.termId); putString("page_title", item.title) }
            })
        }
    }

    fun openMenu() = sideMenu.open()

    /** The side menu's close button. */
    override fun onSideMenuClick() {
        sideMenu.visibility = View.GONE
    }

    /** Before a screen leaves: the side menu closes, so back lands on the screen under it. */
    fun prepareBackNavigation() = onSideMenuClick()

    private fun openTab(fragment: Fragment, vararg arguments: Pair<String, Any?>) {
        // Each tab gets fromBottom = true ahead of the given pairs; null values, such as a missing
        // title, are stored as null.
        fragment.arguments = bundleOf("fromBottom" to true, *arguments)
        // Clearing the whole stack makes the tab the root, so back from it reaches removeFragment
        // with an empty stack and finishes the activity.
        supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        supportFragmentManager.beginTransaction().replace(R.id.fragment_container, fragment).commit()
    }

    /** Opens [fragment] over the current screen; back returns to it. */
    fun addFragment(fragment: Fragment, addToBackStack: Boolean = true) {
        // With addToBackStack false, the new screen replaces the current one with no way back to
        // it.
        supportFragmentManager.beginTransaction().replace(R.id.fragment_container, fragment)
            .apply { if (addToBackStack) addToBackStack(null) }.commit()
    }

    /** Leaves [fragment], back to the screen it was opened from. */
    fun removeFragment(fragment: Fragment) {
        // Pops the top entry; when the stack is empty, as on a tab, it finishes the activity.
        if (supportFragmentManager.backStackEntryCount > 0) supportFragmentManager.popBackStack() else finish()
    }

    fun setCartCount(count: String) {
        findViewById<TextView>(R.id.tv_cart_count).text = count
    }

    /** Whether the store's default data turns the side menu on. */
    fun isMenuEnabled() = AppConfig.defaultData?.theme?.app_settings?.general_settings?.enable_side_menu == 1
}
