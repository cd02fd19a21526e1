/*
 * Drives the real HomeActivity against a test server through the App helper. The tests cover
 * start-up loading, bottom-tab switching, the nested side menu, and the failure path when the
 * server is down. Each test waits on App.waitFor for asynchronous screens, and the @After hook
 * stops whatever App was created.
 */
package app.vallelia.android.ui.activities

import android.view.View
import android.widget.ProgressBar
import app.vallelia.android.R
import app.vallelia.android.network.ApiData
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.pagedetail.ui.MenuAdapter
import com.appmysite.baselibrary.sidemenu.AMSSideMenuView
import coupon.HomeFragment
import coupon.PostDetailFragment
import databinding.FragmentProductCategoryBinding
import coupon.PageListFragment
import coupon.ProductCategoryFragment
import coupon.ProfileFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import testing.App
import utils.AppConfig

@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {
    /**
     * Nullable so that stop() still runs when a test fails before creating an App.
     */
    private var app: App? = null

    @After
    fun stop() {
        app?.stop()
    }

    @Test
    fun splashStoresTheDefaultDataAndShowsTheTabs() {
        val app = App().also { app = it }
        // The package's launcher intent must resolve to HomeActivity.
        assertEquals(HomeActivity::class.java.name, app.context.packageManager.getLaunchIntentForPackage(app.context.packageName)!!.component!!.className)
        app.waitFor { app.screen is HomeFragment }
        // The coupon url must equal the server base plus coupons, showing that default data came
        // from the test server and was stored in both ApiData and AppConfig.defaultData.
        val couponUrl = ApiData.getDefaultData(app.context).api_version_info?.api_ams_wc_get_coupon?.apiUrl
        assertEquals(app.server.baseUrl + "coupons", couponUrl)
        assertEquals(couponUrl, AppConfig.defaultData?.api_version_info?.api_ams_wc_get_coupon?.apiUrl)
        assertEquals("$", ApiData.getSettings(app.context)?.currency_symbol)
        // The bottom bar must be visible once the home screen is reached.
        assertEquals(View.VISIBLE, app.activity.findViewById<View>(R.id.bottom_bar).visibility)

        // Home comes last because it is already showing at start, so waiting for it first would
        // pass at once. Each tab must open its fragment with fromBottom set.
        mapOf(R.id.btn_categories to ProductCategoryFragment::class, R.id.btn_pages to PageListFragment::class,
            R.id.btn_account to ProfileFragment::class, R.id.btn_home to HomeFragment::class).forEach { (button, screen) ->
            app.activity.findViewById<View>(button).performClick()
            app.waitFor { screen.isInstance(app.screen) }
            assertTrue(app.screen!!.requireArguments().getBoolean("fromBottom"))
        }
    }

    @Test
    fun sideMenuListsNestedItemsAndOpensThem() {
        val app = App().also { app = it }
        // The categories fragment's title bar holds the menu button as its first child.
        val categories = app.tab(R.id.btn_categories) as ProductCategoryFragment
        val titleBar = (categories.binding as FragmentProductCategoryBinding).custAllPagesView.titleBar
        (titleBar.getChildAt(0) as Button).performClick()
        val menu = app.activity.findViewById<AMSSideMenuView>(R.id.side_menu)
        // Waits for the menu to appear with six top-level entries loaded.
        app.waitFor { menu.visibility == View.VISIBLE && menu.list.adapter?.itemCount == 6 }
        // An exact 800x2000 measure and layout makes the RecyclerView create its child rows so
        // they can be read.
        fun RecyclerView.rows(): List<View> {
            measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
            layout(0, 0, 800, 2000)
            return (0 until childCount).map { getChildAt(it) }
        }
        fun View.title() = findViewById<TextView>(R.id.tv_menu_item_name).text.toString()
        val rows = menu.list.rows()
        assertEquals(listOf("Home", "Shop", "Blog", "About Us", "Lookbooks & Looks", "Pages"), rows.map { it.title() })
        // Each nesting level adds a "- " prefix: Shop's children carry one, and Clothing's child
        // Men carries two.
        val shop = rows[1].findViewById<RecyclerView>(R.id.menu_sub_recycler).rows()
        assertEquals(listOf("- Clothing", "- Shoes & Bags"), shop.map { it.title() })
        assertEquals("- - Men", shop[0].findViewById<RecyclerView>(R.id.menu_sub_recycler).rows()[0].title())
        (menu.list.adapter as MenuAdapter).onBindViewHolder(menu.list.getChildViewHolder(rows[1]) as MenuAdapter.MenuViewHolder, 0)
        // Rebinding Shop's row holder at position 0 must leave its nested list hidden.
        assertEquals(View.GONE, rows[1].findViewById<View>(R.id.menu_sub_recycler).visibility)
        // Tapping a sub-item must log under Base Library and keep the menu open.
        shop[0].findViewById<View>(R.id.rootMain).performClick()
        assertTrue(ShadowLog.getLogsForTag("Base Library").any { it.msg == "Inside Sub CLickedShop" })
        assertEquals(View.VISIBLE, menu.visibility)
        // About Us opens a PostDetailFragment for page 301 and closes the menu.
        rows[3].findViewById<View>(R.id.rootMain).performClick()
        app.waitFor { app.screen is PostDetailFragment }
        assertEquals("301", app.screen!!.requireArguments().getString("page_id"))
        assertEquals(View.GONE, menu.visibility)
        // Reopening the menu and then tapping close must hide it again.
        app.activity.openMenu()
        menu.close.performClick()
        assertEquals(View.GONE, menu.visibility)
    }

    @Test
    fun serverDownShowsTryAgainAndHidesTheProgress() {
        // With the server down, start-up must end in the retry toast, with both the progress bar
        // and the bottom bar hidden.
        val app = App(serverUp = false).also { app = it }
        app.waitFor { ShadowToast.getTextOfLatestToast() == "Please try again later!" }
        assertEquals(View.GONE, app.activity.findViewById<ProgressBar>(R.id.progress_bar).visibility)
        assertEquals(View.GONE, app.activity.findViewById<View>(R.id.bottom_bar).visibility)
    }
}
