/*
 * Opens post and page details with the default-data settings switched on and off, and checks the
 * items the detail list builds or the web view that takes its place. settings first opens the home
 * tab so that default data exists, then saves a changed copy before the detail opens. detail puts
 * string pairs into the arguments bundle. open mounts the fragment and returns its recycler view.
 * openWebView adds the fragment to the activity and waits for the WebViewFragment that replaces
 * it.
 */
package coupon

import android.os.Bundle
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import app.vallelia.android.R
import app.vallelia.android.network.ApiData
import app.vallelia.android.network.models.defaultData.DefaultData
import com.appmysite.baselibrary.custompages.AMSPageDetailView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.App

/** Posts and pages as PostDetailObserver and PageDetailObserver draw them. */
@RunWith(RobolectricTestRunner::class)
class PostDetailFragmentTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val app = App()

    @After
    fun stop() = app.stop()

    private fun settings(change: DefaultData.() -> Unit) {
        app.tab(R.id.btn_home)
        ApiData.saveDefaultData(app.context, ApiData.getDefaultData(app.context).apply(change))
    }

    private fun detail(vararg arguments: Pair<String, String>) =
        PostDetailFragment().apply { this.arguments = Bundle().apply { arguments.forEach { putString(it.first, it.second) } } }

    /**
     * The spread operator passes the vararg on as separate pairs.
     */
    private fun open(vararg arguments: Pair<String, String>) = app.open(detail(*arguments)).binding.recyclerView

    /** Opens the detail with the web-view setting on: the web view replaces it. */
    private fun openWebView(vararg arguments: Pair<String, String>): android.webkit.WebView {
        app.tab(R.id.btn_home)
        app.activity.addFragment(detail(*arguments))
        app.waitFor { app.screen is WebViewFragment && app.screen!!.view != null }
        // Child 1 of the web-view fragment's root is the WebView.
        return (app.screen!!.requireView() as android.view.ViewGroup).getChildAt(1) as android.webkit.WebView
    }

    @Test
    fun postWithEverySettingOn() {
        val view = open("post_id" to "201")
        // More than four items means body items have followed the header, image, content and tags
        // items.
        app.waitFor { view.adapter.items.size > 4 }
        val (header, image, content, tags) = view.adapter.items
        // The test pins the type codes of the first four positions as 12, 4, 14 and 13.
        assertEquals(listOf(12, 4, 14, 13), listOf(header.type, image.type, content.type, tags.type))
        assertEquals("Summer Sale", header.text)
        assertEquals("20 June 2024", header.publishedDate)
        assertTrue(header.authorName!!.isNotEmpty() && header.isSticky)
        compose.onNodeWithText("News, Behind the Seams & Stories").assertExists()
        assertEquals(listOf("summer", "sale"), tags.tagItems.map { it.name })
        // Every item after the first four has type 1.
        assertTrue(view.adapter.items.drop(4).all { it.type == 1 })
        compose.onNodeWithText("#summer").performScrollTo().performClick()
        app.waitFor { app.screen is CategoryListFragment }
        // Tapping the summer tag opens a category list filtered by tag id 40.
        assertEquals("40", app.screen!!.requireArguments().getString("tags"))
    }

    @Test
    fun postWithEverySettingOff() {
        settings { theme!!.app_settings!!.post_settings!!.apply { show_publish_date = 0; show_author = 0; show_categories = 0; show_tags = 0; show_related_posts = 0 } }
        val view = open("post_id" to "201")
        app.waitFor { view.adapter.items.isNotEmpty() }
        val header = view.adapter.items[0]
        // With every flag at 0 the tags item disappears, and the header loses its date, author and
        // terms.
        assertEquals(listOf(12, 4, 14), view.adapter.items.map { it.type })
        assertTrue(header.publishedDate == null && header.authorName == null && header.termItems.isEmpty())
    }

    @Test
    fun webViewSettingOpensTheLink() {
        settings { theme!!.app_settings!!.post_settings!!.enable_web_view_interface_bool = 1 }
        // Posts load with ?p= and the id, while pages below load with ?page_id=.
        assertTrue(shadowOf(openWebView("post_id" to "201")).lastLoadedUrl.endsWith("?p=201"))
        app.activity.onBackPressedDispatcher.onBackPressed()
        app.waitFor { app.screen is HomeFragment }
    }

    @Test
    fun pageWithAndWithoutTheWebView() {
        val view = open("page_id" to "301")
        app.waitFor { view.adapter.items.isNotEmpty() }
        // A page builds only two items, of types 1 and 14, and the first holds the title.
        assertEquals(listOf(1, 14), view.adapter.items.map { it.type })
        assertEquals("About Us", view.adapter.items[0].text)
        settings { theme!!.app_settings!!.cms_settings!!.enable_web_view_interface_bool = 1 }
        assertTrue(shadowOf(openWebView("page_id" to "301")).lastLoadedUrl.endsWith("?page_id=301"))
    }
}
