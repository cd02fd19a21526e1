/*
 * Covers lists of pages: blog categories from the pages tab, and custom posts and pages from the
 * side menu, along with the screens each row opens. titles waits for the list to fill and then
 * reads every row as a TextView. tap clicks the first row with exactly that text and throws
 * NoSuchElementException when no row matches. The assertions read the arguments passed to the
 * opened fragment and the requests the test server recorded.
 */
package coupon

import android.widget.TextView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import app.vallelia.android.R
import android.view.ViewGroup
import com.google.gson.JsonParser
import databinding.FragmentCategoryListBinding
import org.junit.After
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.App

@RunWith(RobolectricTestRunner::class)
class PageListFragmentTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val app = App()

    @After
    fun stop() = app.stop()

    private fun PageListFragment.titles(): List<String> {
        val list = binding.amsPageListView.list
        app.waitFor { list.childCount > 0 }
        return (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() }
    }

    private fun PageListFragment.tap(title: String) {
        val list = binding.amsPageListView.list
        (0 until list.childCount).map { list.getChildAt(it) as TextView }.first { it.text == title }.performClick()
    }

    @Test
    fun blogCategoriesOpenTheirPostList() {
        val pages = app.tab(R.id.btn_pages) as PageListFragment
        val titles = pages.titles()
        // The rows follow the order of pageItems one to one.
        assertEquals(pages.pageItems.map { it.title }, titles)
        assertEquals("Behind the Seams & Stories", titles[2])
        pages.tap(titles[0])
        app.waitFor { app.screen is CategoryListFragment }
        val arguments = app.screen!!.requireArguments()
        assertEquals(pages.pageItems[0].id, arguments.getString("categories"))
        assertEquals(titles[0], arguments.getString("category_title"))
        val list = (app.screen as CategoryListFragment).let { (it.binding as databinding.FragmentCategoryListBinding).postListView }
        // Measures and lays out the list at a fixed 1000 by 2000 on every poll so that it creates
        // rows without a real window.
        app.waitFor { list.measure(0, 0); list.layout(0, 0, 1000, 2000); list.childCount > 0 }
        // takeRequest blocks on each call, so this waits until a posts request for page 2 arrives,
        // which shows the list fetches its next page.
        generateSequence { app.server.takeRequest() }.first { it.path!!.startsWith("/posts") && it.path!!.contains("page=2") }
        list.getChildAt(0).performClick()
        app.waitFor { app.screen is PostDetailFragment }
    }

    @Test
    fun customPostsFromTheSideMenuOpenTheirDetailList() {
        val pages = app.menu("Lookbooks & Looks") as PageListFragment
        assertEquals("Lookbooks & Looks", pages.binding.amsPageListView.titleBar.heading.text)
        assertEquals(listOf("Spring & Summer 2024", "Autumn 2024"), pages.titles())
        pages.tap("Autumn 2024")
        app.waitFor { app.screen is PageListFragmentDetail }
        val detail = app.screen as PageListFragmentDetail
        // The taxonomy title is URL-encoded, with the space as %20 and the ampersand as %26.
        assertEquals(app.server.baseUrl + "custom-posts/lookbook?lookbook_season=52&taxonomy_title=Lookbooks%20%26%20Looks",
            detail.requireArguments().getString("url"))
        val binding = detail.binding as FragmentCategoryListBinding
        assertEquals("Lookbooks & Looks", binding.titleBar.heading.text)
        app.waitFor { (binding.root as ViewGroup).childCount == 3 }
        (binding.root as ViewGroup).getChildAt(2).performClick()
        app.waitFor { app.screen is PostDetailFragment }
        app.activity.onBackPressedDispatcher.onBackPressed()
        // Going back must restore the same detail instance, with a view.
        app.waitFor { app.screen === detail && detail.view != null }
        app.waitFor { (detail.requireView() as ViewGroup).childCount == 3 }
        // Idling one more second and counting again ensures the return does not add rows beyond
        // the three.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals(3, (detail.requireView() as ViewGroup).childCount)
    }

    @Test
    fun pagesFromTheSideMenuAreSortedByTitleAndOpen() {
        // Under the store's lock, adds pages with ids 311 to 316, titled FAQ 1 to FAQ 6, before
        // the menu loads them.
        synchronized(app.server.store) { (1..6).forEach { app.server.store.getAsJsonArray("pages").add(JsonParser.parseString("{\"id\": ${310 + it}, \"title\": \"FAQ $it\"}")) } }
        val pages = app.menu("Pages") as PageListFragment
        // The five seeded pages plus the six added ones give 11.
        app.waitFor { pages.titles().size == 11 }
        // Sorting by title places the FAQ entries between Contact and Our Stores.
        assertEquals(listOf("About Us", "Contact") + (1..6).map { "FAQ $it" } + listOf("Our Stores", "Privacy Policy", "Shipping & Returns"), pages.titles())
        pages.tap("Contact")
        app.waitFor { app.screen is PostDetailFragment }
        assertEquals("303", app.screen!!.requireArguments().getString("page_id"))
    }
}
