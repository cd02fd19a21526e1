/*
 * Exercises the home tab's entries and a few smaller views by walking their view trees by child
 * index and tapping. The dashboard, settings and coupon tests start from app.tab. The address and
 * web-view tests mount a lone fragment with app.open. The loading dialog is shown directly on the
 * activity. The hard-coded child indexes tie each test to the current layout of its screen.
 */
package coupon

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.core.os.bundleOf
import app.vallelia.android.R
import com.appmysite.baselibrary.sidemenu.AMSSideMenuView
import com.appmysite.baselibrary.titlebar.AMSWebViewTitleBar
import databinding.FragmentAddressBinding
import dialog.LoadingDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.App

/** The Home screen's products, settings and coupon code entries, the address tick, the web view's menu and the loading dialog. */
@RunWith(RobolectricTestRunner::class)
class HomeScreensTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val app = App()

    @After
    fun stop() = app.stop()

    @Test
    fun dashboardListsProductsAndATapOpensOne() {
        // Child 1 of the home view is a scroll view whose single child holds the dashboard rows;
        // the test expects nine rows once loaded, the last one a product.
        val scroll = (app.tab(R.id.btn_home).requireView() as ViewGroup).getChildAt(1) as ViewGroup
        val content = scroll.getChildAt(0) as ViewGroup
        app.waitFor { content.childCount == 9 }
        assertEquals("Wool Scarf   15.00", (content.getChildAt(8) as TextView).text.toString())
        // Scrolls to the bottom on each poll until the last row reports a visible rectangle, so
        // the row is tapped only once it is on screen.
        app.waitFor { scroll.scrollTo(0, content.height); content.getChildAt(8).getGlobalVisibleRect(Rect()) }
        content.getChildAt(8).performClick()
        // The opened product is identified by its product_id argument, which is 106 for this row.
        app.waitFor { app.screen?.arguments?.getInt("product_id") == 106 }
    }

    @Test
    fun settingsEntryOpensSettings() {
        (app.tab(R.id.btn_home) as HomeFragment).settingView.performClick()
        app.waitFor { app.screen is SettingsFragment }
    }

    @Test
    fun couponCodeShowsInADialogUntilClosed() {
        // Child 2 of the home content opens the coupon host, and the button at child 1 of the
        // host's root opens the coupon screen.
        app.tab(R.id.btn_home)
        (((app.screen!!.requireView() as ViewGroup).getChildAt(1) as ViewGroup).getChildAt(0) as ViewGroup).getChildAt(2).performClick()
        app.waitFor { app.screen is CouponHostFragment && app.screen!!.view != null }
        ((app.screen!!.requireView() as ViewGroup).getChildAt(1) as Button).performClick()
        app.waitFor { app.screen is CouponFragment }
        compose.onNodeWithText("Coupon code").performTextInput("save10")
        // There are two matches, the text field and the dialog showing the code; after OK only the
        // field is left.
        compose.onAllNodesWithText("save10").assertCountEquals(2)
        assertEquals("save10", (app.screen as CouponFragment).screen.textState.value)
        compose.onNodeWithText("OK").performClick()
        compose.onAllNodesWithText("save10").assertCountEquals(1)
    }

    @Test
    fun addressTickToggles() {
        val address = app.open(AddressFragment())
        val binding = address.binding as FragmentAddressBinding
        binding.root.performClick()
        // Pairing the checked flag with the icon's resource checks both in one assertion, and the
        // second click must revert both.
        assertEquals(true to R.drawable.ic_tick, address.checked to shadowOf(binding.checkIcon.drawable).createdFromResId)
        binding.root.performClick()
        assertEquals(false to R.drawable.unchecked, address.checked to shadowOf(binding.checkIcon.drawable).createdFromResId)
    }

    @Test
    fun webViewMenuOpensTheSideMenu() {
        val web = app.open(WebViewFragment().apply { arguments = bundleOf("url" to "about:blank") })
        ((web.requireView() as ViewGroup).getChildAt(0) as AMSWebViewTitleBar).menu.performClick()
        assertEquals(View.VISIBLE, app.activity.findViewById<AMSSideMenuView>(R.id.side_menu).visibility)
    }

    @Test
    fun loadingDialogCancels() {
        // Clicking child 1 of the dialog's first content layout is expected to close the dialog.
        val dialog = LoadingDialog(app.activity).apply { show() }
        ((dialog.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).getChildAt(1)).performClick()
        assertFalse(dialog.isShowing)
    }
}
