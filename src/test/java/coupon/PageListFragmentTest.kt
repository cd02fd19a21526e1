package coupon

import android.widget.TextView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import app.vallelia.android.R
import org.junit.After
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
        assertEquals(pages.pageItems.map { it.title }, titles)
        assertEquals("Behind the Seams & Stories", titles[2])
        pages.tap(titles[0])
        app.waitFor { app.screen is CategoryListFragment }
        val arguments = app.screen!!.requireArguments()
        assertEquals(pages.pageItems[0].id, arguments.getString("categories"))
        assertEquals(titles[0], arguments.getString("category_title"))
        val list = (app.screen as CategoryListFragment).let { (it.binding as databinding.FragmentCategoryListBinding).postListView }
        app.waitFor { list.measure(0, 0); list.layout(0, 0, 1000, 2000); list.childCount > 0 }
        generateSequence { app.server.takeRequest() }.first { it.path!!.startsWith("/posts") && it.path!!.contains("page=2") }
        list.getChildAt(0).performClick()
        app.waitFor { app.screen is PostDetailFragment }
    }

    @Test
    fun customPostsFromTheSideMenuOpenTheirDetailList() {
        val pages = app.menu("Lookbooks") as PageListFragment
        assertEquals(listOf("Spring & Summer 2024", "Autumn 2024"), pages.titles())
        pages.tap("Autumn 2024")
        app.waitFor { app.screen is PageListFragmentDetail }
        assertEquals(app.server.baseUrl + "custom-posts/lookbook?lookbook_season=52&taxonomy_title=Lookbooks",
            app.screen!!.requireArguments().getString("url"))
    }

    @Test
    fun pagesFromTheSideMenuAreSortedByTitleAndOpen() {
        val pages = app.menu("Pages") as PageListFragment
        assertEquals(listOf("About Us", "Contact", "Our Stores", "Privacy Policy", "Shipping & Returns"), pages.titles())
        pages.tap("Contact")
        app.waitFor { app.screen is PostDetailFragment }
        assertEquals("303", app.screen!!.requireArguments().getString("page_id"))
    }
}
