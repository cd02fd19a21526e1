/*
 * Drives the load helpers of the auth, address and splash view models against the Shop test server
 * and checks what their LiveData carries afterwards. The auth and profile results are recorded
 * through an observer. Each delivers one success and is then set back to null, so a later observer
 * sees no stale result. The splash results keep their value and are read directly.
 */
package app.vallelia.viewmodel

import androidx.lifecycle.LiveData
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import repository.AdditionalFieldRepository
import repository.AddressRepository
import repository.LoginRepository
import repository.SplashRepository
import testing.Shop

@RunWith(RobolectricTestRunner::class)
class CoroutinesTest {
    private val shop = Shop()

    @After
    fun stop() = shop.server.shutdown()

    /** Every value the LiveData delivers to an active observer. */
    private fun <T> LiveData<T>.record() = ArrayList<T?>().also { values -> observeForever { values.add(it) } }

    @Test
    fun additionalFieldAuthCookiesDeliversThenResets() {
        val vm = build(AdditionalFieldViewModel::class.java, AdditionalFieldRepository(shop.api))
        // Nulls are recorded as well, which is how the reset after the success shows up.
        val values = vm.authCookiesResult.record()
        runBlocking { loadAdditionalFieldAuthCookies(vm, "alice", "alice-pass-1") }
        assertTrue(values[0].data!!.cookie!!.startsWith("alice|"))
        // Exactly one more delivery, a null, follows the success.
        assertEquals(listOf(null), values.drop(1))
        assertNull(vm.authCookiesResult.value)
    }

    @Test
    fun addressUserProfileDeliversThenResets() {
        val vm = build(AddressViewModel::class.java, AddressRepository(shop.api))
        val values = vm.userProfileResult.record()
        runBlocking { loadAddressUserProfile(vm, "Bearer test-token-alice", shop.url("profile")) }
        assertEquals("alice@vallelia.test", values[0].data!!.email)
        assertEquals(listOf(null), values.drop(1))
        // The token passed to the load call reaches the server unchanged as the Authorization
        // header.
        assertEquals("Bearer test-token-alice", shop.server.takeRequest().getHeader("Authorization"))
    }

    @Test
    fun loginUserAuthCookiesDeliversThenResets() {
        val vm = build(LoginViewModel::class.java, LoginRepository(shop.api))
        val values = vm.authCookiesResult.record()
        runBlocking { loadLoginUserAuthCookies(vm, "alice@vallelia.test", "alice-pass-1") }
        assertTrue(values[0].data!!.cookie_name!!.startsWith("wordpress_logged_in_"))
        assertEquals(listOf(null), values.drop(1))
    }

    /**
     * JUnit makes a fresh class instance per test, so each splash test builds its own view model
     * on first use.
     */
    private val splash by lazy { build(SplashViewModel::class.java, SplashRepository(shop.api)) }

    @Test
    fun splashDefaultData() {
        runBlocking { loadSplashDefaultData(splash, "") }
        // The default data points the coupon API at the Shop server's coupons path.
        assertEquals(shop.url("coupons"), splash.defaultDataResult.value.data!!.api_version_info!!.api_ams_wc_get_coupon!!.apiUrl)
    }

    @Test
    fun splashInitData() {
        runBlocking { loadSplashInitData(splash, "") }
        assertEquals("1", splash.initDataResult.value.data!!.status)
    }

    @Test
    fun splashSettings() {
        runBlocking { loadSplashSettings(splash, "") }
        assertEquals("$", splash.settingsResult.value.data!!.currency_symbol)
    }
}
