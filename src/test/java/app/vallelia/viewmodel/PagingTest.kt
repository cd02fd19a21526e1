/*
 * Exercises the category, pages, reviews and post list paging sources against the Shop server.
 * Each test sets query, filters or sort order on a view model, builds the source from them and
 * loads one refresh. It then checks the items, the next key and, where a listener exists, what the
 * listener was told.
 */
package app.vallelia.viewmodel

import androidx.paging.PagingSource
import androidx.paging.PagingSource.LoadResult
import app.ui.PostListViewModel
import app.vallelia.android.listener.CategoryListener
import app.vallelia.android.listener.PagesListener
import app.vallelia.android.network.models.blogCategories.BlogCategories
import app.vallelia.android.network.models.pagesData.PagesData
import app.vallelia.android.paging.CategoryPagingSource
import app.vallelia.android.paging.PagesPagingSource
import app.vallelia.android.paging.PostListPagingSource
import app.vallelia.android.paging.ReviewsPagingSource
import app.vallelia.android.result.CouponResult
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import repository.CategoryRepository
import repository.PageListRepository
import repository.PostListRepository
import repository.ReviewsRepository
import testing.Shop

/** Each view model's Pager builds its source from its current fields; the first page is loaded the same way here. */
@RunWith(RobolectricTestRunner::class)
class PagingTest {
    private val shop = Shop()
    /**
     * Every result a listener receives; each test expects exactly one.
     */
    private val reported = ArrayList<CouponResult<*>>()

    @After
    fun stop() = shop.server.shutdown()

    /**
     * A Refresh with a null key asks for the first page, 10 items, with placeholders off. The cast
     * throws ClassCastException if the source returns LoadResult.Error, which turns a failed load
     * into a failed test.
     */
    private fun <T : Any> loadPage(source: PagingSource<Int, T>, key: Int? = null) =
        runBlocking { source.load(PagingSource.LoadParams.Refresh(key, 10, false)) } as LoadResult.Page<Int, T>

    @Test
    fun categoryPagingFlow() {
        // No factory branch lists CategoryPagingViewModel.
        val vm = CategoryPagingViewModel(CategoryRepository(shop.api))
        vm.listener = object : CategoryListener {
            override fun onCategoriesLoaded(result: CouponResult<BlogCategories>) { reported += result }
        }
        vm.query = "s"
        vm.filters["parent"] = 0
        vm.filters["orderby"] = "name"
        vm.sortOrder = "desc"
        val page = loadPage(CategoryPagingSource(vm.repository, vm.query, vm.filters, vm.sortOrder, vm.listener))
        // The name keeps its HTML entity, so the source passes server text through undecoded.
        assertEquals(listOf("Style Guides", "News", "Events", "Behind the Seams &amp; Stories"), page.data.map { it.name })
        // The key counts pages, not items: page 1 leads to key 2 here with four items and in the
        // other tests with one or two.
        assertEquals(2, page.nextKey)
        // The listener got the same items that the page holds, once.
        assertEquals(page.data, reported.single().data)
        // The sort order ends up as the order query parameter of the request.
        assertTrue(shop.server.takeRequest().path!!.contains("order=desc"))
    }

    @Test
    fun pagesFlow() {
        val repository = PageListRepository(shop.api)
        val vm = build(PagesViewModel::class.java, repository)
        vm.listener = object : PagesListener {
            override fun onPagesLoaded(result: CouponResult<PagesData>) { reported += result }
        }
        vm.query = "shipping"
        val page = loadPage(PagesPagingSource(repository, vm.query, vm.filters, vm.listener))
        assertEquals(listOf(302), page.data.map { it.id })
        assertEquals(2, page.nextKey)
        assertEquals(page.data, reported.single().data)
    }

    @Test
    fun reviewsFlow() {
        val vm = build(ReviewsViewModel::class.java, ReviewsRepository(shop.api))
        vm.params["product"] = 103
        vm.query = "sole"
        val page = loadPage(ReviewsPagingSource(vm.repository, vm.query, vm.params))
        assertEquals(listOf(605), page.data.map { it.id })
        assertEquals(2, page.nextKey)
    }

    @Test
    fun postListFlow() {
        val vm = build(PostListViewModel::class.java, PostListRepository(shop.api))
        vm.filters["categories"] = 6
        val page = loadPage(PostListPagingSource(vm.repository, vm.filters))
        assertEquals(listOf(206, 211), page.data.map { it.id })
        assertEquals(2, page.nextKey)
        // Loading key 2 yields a null next key, marking the end of the list.
        assertEquals(null, loadPage(PostListPagingSource(vm.repository, vm.filters), 2).nextKey)
    }
}
