/*
 * Writes every kind of stored data through ApiData, then reads it back through a second instance.
 * This shows the values live outside any ApiData object, whether they are read through instance
 * getters or companion getters.
 */
package app.vallelia.android.network

import app.vallelia.android.network.models.asyncDashboard.Value
import app.vallelia.android.network.models.cart.CartProductItem
import app.vallelia.android.network.models.defaultData.ApiUrl
import app.vallelia.android.network.models.defaultData.ApiVersionInfo
import app.vallelia.android.network.models.defaultData.DefaultData
import app.vallelia.android.network.models.login.LoginData
import app.vallelia.android.network.models.settings.StoreSettings
import app.vallelia.android.network.models.userProfile.UserProfileData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ApiDataTest {
    /**
     * The Robolectric application context backs all storage in this test.
     */
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun keepsEachThingAcrossInstances() {
        // Robolectric gives each test a fresh application, so nothing is saved yet and login data
        // reads as null.
        assertNull(ApiData().getLoginData(context))
        ApiData.saveDefaultData(context, DefaultData().apply {
            api_version_info = ApiVersionInfo().apply { api_ams_wc_get_coupon = ApiUrl().apply { apiUrl = "http://x/coupons" } }
        })
        ApiData.saveSettings(context, StoreSettings().apply { currency_symbol = "$" })
        ApiData.saveLoginData(context, LoginData().apply { token_type = "Bearer"; access_token = "abc" })
        ApiData.saveUserProfile(context, UserProfileData().apply { email = "ann@example.com" })
        ApiData.saveCartProducts(context, listOf(CartProductItem().apply { price = "10"; quantity = 2 }))
        ApiData.saveSortSettings(context, "price_asc")
        // Category items are written straight into the CMS_SHARED_PREFERENCES file as JSON under
        // category_child_list, so getCategoryItems must read that key from there.
        context.getSharedPreferences("CMS_SHARED_PREFERENCES", 0).edit()
            .putString("category_child_list", """[{"title":"Rings","children":[]}]""").apply()
        // Saving product 4 twice and then 5 must leave [5, 4], newest first with no duplicates.
        repeat(2) { ApiData.saveRecentlyViewed(context, Value().apply { id = 4 }, "") }
        ApiData.saveRecentlyViewed(context, Value().apply { id = 5 }, "")

        // A brand-new instance, so any value it returns can only have come from storage.
        val other = ApiData()
        assertEquals("http://x/coupons", other.getDefaultData(context).api_version_info?.api_ams_wc_get_coupon?.apiUrl)
        assertEquals("$", other.getSettings(context)?.currency_symbol)
        assertEquals("abc", other.getLoginData(context)?.access_token)
        assertEquals("ann@example.com", other.getUserProfile(context)?.email)
        assertEquals(2, other.getCartProducts(context)[0].quantity)
        // The one cart line keeps quantity 2, while getCartItems counts lines, so its size is 1.
        assertEquals(1, ApiData.getCartItems(context).size)
        assertEquals("price_asc", ApiData.getSortSettings(context))
        assertEquals("Rings", ApiData.getCategoryItems(context)[0].title)
        // Checks the recently viewed order: the newest id first, and the repeated id kept only
        // once.
        assertEquals(listOf(5, 4), ApiData.getRecentlyViewed(context).map { it.id })
    }
}
