package coupon

import android.os.Bundle
import android.widget.TextView
import app.vallelia.android.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.App

@RunWith(RobolectricTestRunner::class)
class PageListFragmentTest {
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
    }

    @Test
    fun customPostsOpenTheirDetailList() {
        app.tab(R.id.btn_pages)
        val pages = app.open(PageListFragment().apply {
            arguments = Bundle().apply {
                putBoolean("custom_api", true)
                putString("post_type", "lookbook")
                putString("slug", "lookbook_season")
                putString("title", "Lookbooks")
            }
        })
        assertEquals("Lookbooks", pages.titles()[0])
        pages.tap("Lookbooks")
        app.waitFor { app.screen is PageListFragmentDetail }
        assertEquals(app.server.baseUrl + "custom-posts/lookbook?lookbook_season=${pages.pageItems[0].id}&taxonomy_title=Lookbooks",
            app.screen!!.requireArguments().getString("url"))
    }
}
