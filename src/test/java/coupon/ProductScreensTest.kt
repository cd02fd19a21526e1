/*
 * Walks through the product screens: the product list from home, a category's list, search, a
 * product page with its related products, points, variations and image strip, and the reviews
 * screen. products opens the list and waits until it has rows; product opens a product and waits
 * until its bottom bar shows. The tests then tap rows and read their texts. Saved settings,
 * recently viewed items and the user profile are written through ApiData to steer what the screens
 * show next.
 */
package coupon

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.core.os.bundleOf
import app.vallelia.android.R
import app.vallelia.android.network.ApiData
import app.vallelia.android.network.models.asyncDashboard.Value
import app.vallelia.android.network.models.userProfile.UserProfileData
import app.vallelia.viewmodel.ProductViewModel
import databinding.FragmentProductCategoryBinding
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.App

/** The product lists, search, a product with its images, points, variations and related products, its reviews. */
@RunWith(RobolectricTestRunner::class)
class ProductScreensTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val app = App()

    @After
    fun stop() = app.stop()

    /**
     * Every child must be a TextView, otherwise the cast throws.
     */
    private fun texts(group: ViewGroup) = (0 until group.childCount).map { (group.getChildAt(it) as TextView).text.toString() }

    private fun products(): ProductsFragment {
        (app.tab(R.id.btn_home) as HomeFragment).productsButton.performClick()
        // The elvis operator binds tighter than >, so this reads (childCount ?: 0) > 0, and a
        // missing list counts as empty.
        app.waitFor { (app.screen as? ProductsFragment)?.list?.childCount ?: 0 > 0 }
        return app.screen as ProductsFragment
    }

    /**
     * Polls Compose for up to 10 seconds; runCatching turns a failed assertExists into false so
     * that waitUntil keeps trying.
     */
    private fun shows(text: String) = compose.waitUntil(10_000) { runCatching { compose.onNodeWithText(text).assertExists() }.isSuccess }

    private fun product(id: Int): BottomNavFragment {
        val product = app.open(BottomNavFragment().apply { arguments = bundleOf("product_id" to id) })
        // The bottom bar turning visible is taken as the sign that the product has loaded.
        app.waitFor { BottomNavFragment.getBinding(product).bottomView.root.visibility == View.VISIBLE }
        return product
    }

    @Test
    fun productTapOpensTheProductOrItsWebPage() {
        products().list.getChildAt(0).performClick()
        app.waitFor { app.screen is BottomNavFragment }
        assertEquals(106, app.screen!!.requireArguments().getInt("product_id"))
        // Opening a product records it as the only recently viewed item.
        assertEquals(listOf(106), ApiData.getRecentlyViewed(app.context).map { it.id })
        ApiData.saveDefaultData(app.context, ApiData.getDefaultData(app.context).apply {
            theme!!.app_settings!!.product_settings!!.enable_web_view_interface_bool = 1
        })
        // Removing the product screen returns to the list, whose next tap reads the changed
        // setting and opens the product's web page instead.
        app.activity.removeFragment(app.screen!!)
        app.waitFor { (app.screen as? ProductsFragment)?.list?.childCount ?: 0 > 0 }
        (app.screen as ProductsFragment).list.getChildAt(0).performClick()
        app.waitFor { app.screen is WebViewFragment }
        // The web URL is the product's ?p= link for id 106.
        assertEquals("https://vallelia.test/?p=106", app.screen!!.requireArguments().getString("url"))
    }

    @Test
    fun categoryListsItsProductsInTheSortOrder() {
        ApiData.saveSortSettings(app.context, "price_asc")
        val categories = ((app.tab(R.id.btn_categories) as ProductCategoryFragment).binding as FragmentProductCategoryBinding).custAllPagesView.list
        app.waitFor { categories.childCount > 1 }
        categories.getChildAt(1).performClick()
        // With "price_asc" saved, category child 1 lists three products in rising price, from
        // 19.50 to 89.90.
        app.waitFor { (app.screen as? ProductListFragment)?.list?.childCount == 3 }
        val list = (app.screen as ProductListFragment).list
        assertEquals(listOf("Canvas Tote Bag   19.50", "Leather Wallet   25.00", "Running Sneakers   89.90"), texts(list))
        list.getChildAt(0).performClick()
        app.waitFor { app.screen?.arguments?.getInt("product_id") == 105 }
    }

    @Test
    fun searchSuggestionSearchesTheList() {
        // Saves a recently viewed item named Tote, opens search through child 1 of the products
        // view, and taps the search screen's child 0.
        ApiData.saveRecentlyViewed(app.context, Value().apply { name = "Tote" }, "")
        (products().requireView() as ViewGroup).getChildAt(1).performClick()
        app.waitFor { app.screen is SearchFragment && app.screen!!.view != null }
        (app.screen!!.requireView() as ViewGroup).getChildAt(0).performClick()
        // The tap narrows the list to a single tote bag row and sets the view model's query to the
        // same text.
        app.waitFor { (app.screen as? ProductsFragment)?.list?.let { it.childCount == 1 && texts(it)[0].startsWith("Canvas Tote Bag") } == true }
        assertEquals("Tote", ((app.screen as ProductsFragment).presenter as ProductViewModel).searchQuery.value)
    }

    @Test
    fun relatedProductOpensItsProductAndMoreProductsTheList() {
        val related = BottomNavFragment.getBinding(product(104)).relatedProducts
        assertEquals(listOf("Canvas Tote Bag"), texts(related))
        related.getChildAt(0).performClick()
        // A related product opens as a new BottomNavFragment with id 105, which moves to the front
        // of the recently viewed list.
        app.waitFor { (app.screen as? BottomNavFragment)?.arguments?.getInt("product_id") == 105 }
        assertEquals(105, ApiData.getRecentlyViewed(app.context).first().id)
        val next = app.screen as BottomNavFragment
        app.waitFor { BottomNavFragment.getBinding(next).bottomView.root.visibility == View.VISIBLE }
        BottomNavFragment.getBinding(next).bottomView.btnMoreProducts.performClick()
        app.waitFor { app.screen is ProductsFragment }
    }

    @Test
    fun productShowsItsPointsVariationsAndLatestReviews() {
        val binding = BottomNavFragment.getBinding(product(103))
        // Waits for both the two latest reviews and the points line, since they appear separately
        // from the rest of the page.
        app.waitFor { binding.reviews.childCount == 2 && binding.rewards.text.isNotEmpty() }
        assertEquals("Earns 89 points (0.89)", binding.rewards.text.toString())
        // Each variation row shows the product name, the variation and its own price.
        assertEquals(listOf("Running Sneakers - 42   89.90", "Running Sneakers - 43   79.90"), texts(binding.variations))
        assertEquals(listOf("3★ Eva: Sole wore out fast.", "5★ Tom: Very comfortable."), texts(binding.reviews))
        // The bottom bar must grow at least as tall as the reviews button's minimum height.
        app.waitFor { binding.bottomView.root.height >= binding.bottomView.btnReviews.minimumHeight }
    }

    @Test
    fun imageStripSelectsTheTappedImageAndBackLeaves() {
        val product = product(101)
        // The detail is the product fragment's only child fragment, and it is ready once its view
        // exists.
        app.waitFor { product.childFragmentManager.fragments.firstOrNull()?.view != null }
        val detail = product.childFragmentManager.fragments.single() as ProductDetailFragment
        val root = detail.requireView() as LinearLayout
        // The image strip is child 0 inside child 2 of the detail's root.
        val strip = (root.getChildAt(2) as ViewGroup).getChildAt(0) as ViewGroup
        app.waitFor { strip.childCount == 2 }
        // For each of the two thumbnails, reports whether its background is the outline drawable,
        // which marks the selected image.
        fun outlined() = (0..1).map { shadowOf(strip.getChildAt(it).background).createdFromResId == R.drawable.bg_outline }
        assertEquals(listOf(true, false), outlined())
        strip.getChildAt(1).performClick()
        assertEquals(listOf(false, true), outlined())
        // Root child 0 leaves the product and goes back home.
        root.getChildAt(0).performClick()
        app.waitFor { app.screen is HomeFragment }
    }

    @Test
    fun reviewsShowTheRatingAndReviewsAndTakeTheSignedInUsersOne() {
        BottomNavFragment.getBinding(product(101)).bottomView.btnReviews.performClick()
        app.waitFor { (app.screen as? ReviewRatingScreen)?.list?.childCount == 3 }
        // A rating of 4.33 over 3 ratings means a total of 13.
        shows("Rated 4.33 (3 ratings)")
        val screen = app.screen as ReviewRatingScreen
        assertEquals("Review", screen.review.hint)
        // An ACTION_UP at 1.5 star widths lands inside the second star, which gives the 2 seen in
        // the new review.
        screen.stars.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1.5f * screen.stars.progressDrawable.intrinsicWidth, 1f, 0))
        screen.review.setText("Too small.")
        // The saved profile supplies the author name shown with the new review.
        ApiData.saveUserProfile(app.context, UserProfileData().apply { first_name = "Ann"; last_name = "Lee" })
        (screen.requireView() as ViewGroup).getChildAt(3).performClick()
        // Submitting puts the new review first in the list.
        app.waitFor { texts(screen.list)[0] == "2★ Ann Lee: Too small." }
        // Adding 2 to the total of 13 gives 15 over 4 ratings, which is 3.75.
        shows("Rated 3.75 (4 ratings)")
    }
}
