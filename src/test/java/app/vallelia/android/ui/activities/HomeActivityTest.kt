package app.vallelia.android.ui.activities

import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.app.x_2
import app.vallelia.android.R
import app.vallelia.android.network.ApiData
import coupon.HomeFragment
import coupon.PageListFragment
import coupon.ProductCategoryFragment
import coupon.ProfileFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import testing.App

@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {
    private var app: App? = null

    @After
    fun stop() {
        app?.stop()
    }

    @Test
    fun splashStoresTheDefaultDataAndShowsTheTabs() {
        val app = App().also { app = it }
        app.waitFor { app.screen is HomeFragment }
        val couponUrl = ApiData.getDefaultData(app.context).api_version_info?.api_ams_wc_get_coupon?.apiUrl
        assertEquals(app.server.baseUrl + "coupons", couponUrl)
        assertEquals(couponUrl, x_2.q?.api_version_info?.api_ams_wc_get_coupon?.apiUrl)
        assertEquals("$", ApiData.getSettings(app.context)?.currency_symbol)
        assertEquals(View.VISIBLE, app.activity.findViewById<View>(R.id.bottom_bar).visibility)

        mapOf(R.id.btn_categories to ProductCategoryFragment::class, R.id.btn_pages to PageListFragment::class,
            R.id.btn_account to ProfileFragment::class, R.id.btn_home to HomeFragment::class).forEach { (button, screen) ->
            app.activity.findViewById<View>(button).performClick()
            app.waitFor { screen.isInstance(app.screen) }
            assertTrue(app.screen!!.requireArguments().getBoolean("fromBottom"))
        }
    }

    @Test
    fun serverDownShowsTryAgainAndHidesTheProgress() {
        val app = App(serverUp = false).also { app = it }
        app.waitFor { ShadowToast.getTextOfLatestToast() == "Please try again later!" }
        assertEquals(View.GONE, app.activity.findViewById<ProgressBar>(R.id.progress_bar).visibility)
        assertEquals(View.GONE, app.activity.findViewById<View>(R.id.bottom_bar).visibility)
    }
}
