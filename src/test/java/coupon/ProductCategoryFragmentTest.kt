/*
 * Checks the product category tab: its category tree, the product list a category opens, the
 * nested levels reached through each row's button, and the cart badge. categories opens the tab
 * and waits for rows. row finds the LinearLayout whose first TextView child has exactly the given
 * title, and child 1 of that row is the button leading to subcategories. Sort settings and cart
 * contents are saved through ApiData before the tab opens, so the fragment reads them.
 */
package coupon

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import app.vallelia.android.R
import app.vallelia.android.network.ApiData
import app.vallelia.android.network.models.cart.CartProductItem
import databinding.FragmentProductCategoryBinding
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.App

@RunWith(RobolectricTestRunner::class)
class ProductCategoryFragmentTest {
    private val app = App()

    @After
    fun stop() = app.stop()

    private fun ProductCategoryFragment.pagesView() = (binding as FragmentProductCategoryBinding).custAllPagesView

    private fun categories(): ProductCategoryFragment {
        val fragment = app.tab(R.id.btn_categories) as ProductCategoryFragment
        app.waitFor { fragment.pagesView().list.childCount > 0 }
        return fragment
    }

    private fun ProductCategoryFragment.row(title: String) =
        (0 until pagesView().list.childCount).map { pagesView().list.getChildAt(it) as LinearLayout }
            .first { (it.getChildAt(0) as TextView).text == title }

    @Test
    fun showsTheTreeWithDecodedNames() {
        val fragment = categories()
        assertEquals("Categories", fragment.pagesView().titleBar.heading.text)
        val shoes = fragment.categoryItems.first { it.title == "Shoes & Bags" }
        // Names appear with HTML entities decoded, so the ampersand shows as a plain "&".
        assertEquals(listOf("Sneakers", "Bags & Wallets"), shoes.children!!.map { it.title })
        // A child's parent field holds its parent's termId.
        assertEquals(shoes.termId, shoes.children!![0].parent)
    }

    @Test
    fun categoryTapOpensTheProductListWithTheSortSettings() {
        // The saved sort "price_asc" must reach the product list split into order_by "price" and
        // order "asc".
        ApiData.saveSortSettings(app.context, "price_asc")
        val fragment = categories()
        val clothing = fragment.categoryItems.first { it.title == "Clothing" }
        fragment.row("Clothing").performClick()
        app.waitFor { app.screen is ProductListFragment }
        val arguments = app.screen!!.requireArguments()
        // Both URLs carry the category's termId, and the product URL also carries its title.
        assertEquals(app.server.baseUrl + "products?category=${clothing.termId}&category_title=Clothing", arguments.getString("product_url"))
        assertEquals(app.server.baseUrl + "product-filters?category=${clothing.termId}", arguments.getString("filter_url"))
        assertEquals("price", arguments.getString("order_by"))
        assertEquals("asc", arguments.getString("order"))
    }

    @Test
    fun subcategoriesAreListedAndEachLevelKeepsItsRowsOnBack() {
        val fragment = categories()
        (fragment.row("Shoes & Bags").getChildAt(1) as Button).performClick()
        // The wait excludes the old fragment, so it holds only once a new category level is
        // showing.
        app.waitFor { app.screen is ProductCategoryFragment && app.screen !== fragment && app.screen!!.view != null }
        val nested = app.screen as ProductCategoryFragment
        // Opening a level stores its children as a string in shared preferences under
        // category_child_list.
        assertTrue(app.context.getSharedPreferences("CMS_SHARED_PREFERENCES", 0).getString("category_child_list", "")!!.contains("Sneakers"))
        assertEquals(listOf("Sneakers", "Bags & Wallets"), nested.categoryItems.map { it.title })
        assertEquals("Shoes & Bags", nested.pagesView().titleBar.heading.text)
        // The top-level titles are kept so they can be compared after two steps back.
        val top = fragment.categoryItems.map { it.title }
        (nested.row("Sneakers").getChildAt(1) as Button).performClick()
        app.waitFor { app.screen is ProductCategoryFragment && app.screen !== nested && app.screen!!.view != null }
        app.activity.onBackPressedDispatcher.onBackPressed()
        app.waitFor { app.screen === nested && nested.view != null }
        // Back on the middle level, it must still show its own two rows rather than the deeper
        // level's rows.
        assertEquals(2, nested.pagesView().list.childCount)
        app.activity.onBackPressedDispatcher.onBackPressed()
        app.waitFor { app.screen === fragment && fragment.view != null }
        assertEquals(top, fragment.categoryItems.map { it.title })
    }

    @Test
    fun cartBadgeAndCartButton() {
        // With no saved cart, the badge is hidden.
        assertEquals(View.GONE, categories().pagesView().cartBadge.visibility)
        ApiData.saveCartProducts(app.context, listOf(CartProductItem(), CartProductItem()))
        // The tab is opened again so the badge is read after the two cart items were saved.
        val fragment = categories()
        assertEquals(View.VISIBLE, fragment.pagesView().cartBadge.visibility)
        assertEquals("2", fragment.pagesView().cartBadge.text)
        // The activity's own cart count matches the badge.
        assertEquals("2", app.activity.findViewById<TextView>(R.id.tv_cart_count).text)
        (fragment.pagesView().titleBar.getChildAt(2) as Button).performClick()
        // Child 2 of the title bar is the button that must open the cart.
        app.waitFor { app.screen is CartFragment }
    }
}
