/*
 * Robolectric tests drive the Account tab of the running app against the stub shop server, as a
 * guest and as a signed-in user. signIn seeds the same shared preferences file and ApiData with a
 * bearer token and a cached profile ("Al", 3 points) that differs from what the server returns.
 * signedIn then waits until the greeting shows the fetched name, so later asserts see server data
 * and not the seed. Every test gets its own App, with a fresh activity and server store, and
 * @After stops both. Several tests follow a row to another screen and read the result back through
 * the top fragment, toasts, ApiData or the server's JSON store.
 */
package coupon

import android.app.AlertDialog
import android.content.SharedPreferences
import android.view.View
import android.widget.Button
import android.widget.EditText
import app.vallelia.android.R
import app.vallelia.android.network.ApiData
import app.vallelia.android.network.models.login.LoginData
import app.vallelia.android.network.models.userProfile.UserProfileData
import databinding.FragmentLoginBinding
import databinding.FragmentProfileBinding
import org.junit.After
import org.robolectric.shadows.ShadowToast
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import testing.App

@RunWith(RobolectricTestRunner::class)
class ProfileFragmentTest {
    /**
     * JUnit builds a new instance for each test method, so each test starts its own HomeActivity
     * and its own server with the default store.
     */
    private val app = App()

    /**
     * Frees the server's fixed port and ends the activity, so the next test's App can start.
     */
    @After
    fun stop() = app.stop()

    private fun signIn() {
        // The logged-in flag goes into the same "CMS_SHARED_PREFERENCES" file whose "user_profile"
        // key the logout test watches.
        app.context.getSharedPreferences("CMS_SHARED_PREFERENCES", 0).edit().putBoolean("isLoggedIn", true).apply()
        // The Authorization header checked later is token_type, a space, then access_token:
        // "Bearer test-token-alice".
        ApiData.saveLoginData(app.context, LoginData().apply { token_type = "Bearer"; access_token = "test-token-alice" })
        // Deliberately stale values: the server's profile shows 1250 points and a full name, so
        // seeing those proves a fetch replaced this cache.
        ApiData.saveUserProfile(app.context, UserProfileData().apply { first_name = "Al"; ams_rewards_points_balance = 3 })
    }

    /**
     * Opens the tab through the bottom bar and casts the binding; it fails with a
     * ClassCastException if that tab ever shows another fragment type.
     */
    private fun account(): Pair<ProfileFragment, FragmentProfileBinding> {
        val fragment = app.tab(R.id.btn_account) as ProfileFragment
        return fragment to fragment.binding as FragmentProfileBinding
    }

    /** Signed in, on the Account tab once the fetched profile shows. */
    private fun signedIn() = signIn().let { account() }.also { (_, binding) -> app.waitFor { binding.tvUsername.text == "Hi Alice Moreau!" } }

    @Test
    fun guestSeesTheLoginRowAndGreeting() {
        // No signIn here, so the fragment reads a signed-out state.
        val (_, binding) = account()
        assertEquals("Hi Guest", binding.tvUsername.text)
        assertEquals(View.VISIBLE, binding.clLogin.visibility)
        // Every row that needs an account must be hidden for a guest.
        listOf(binding.clProfile, binding.clLogout, binding.clPassword, binding.clOrders, binding.vwOrders, binding.vwRewards).forEach { assertEquals(View.GONE, it.visibility) }
    }

    @Test
    fun signedInSeesTheFetchedProfile() {
        val (_, binding) = signedIn()
        // "1250 pts" and not "3 pts" shows the rewards balance comes from the fetch, not from the
        // seeded cache.
        assertEquals("1250 pts", binding.tvRewards.text)
        // Requests are taken oldest first, so earlier calls such as the home data are read and
        // dropped until the first "/profile" request turns up.
        val profileRequest = generateSequence { app.server.takeRequest() }.first { it.path == "/profile" }
        assertEquals("Bearer test-token-alice", profileRequest.getHeader("Authorization"))
        listOf(binding.clProfile, binding.clLogout, binding.clAddress, binding.clOrders, binding.clRewards)
            .forEach { assertEquals(View.VISIBLE, it.visibility) }
        assertEquals(View.GONE, binding.clLogin.visibility)
        assertEquals("Chat with us", binding.tvChat.text)
        // The address row's own left padding plus its first child's padding must equal the profile
        // row's padding, and the heights must match, so both rows line up.
        binding.clAddress.let { assertEquals(listOf(it.paddingLeft + it.getChildAt(0).paddingLeft, it.height), listOf(binding.clProfile.paddingLeft, binding.clProfile.height)) }
    }

    @Test
    fun eachRowOpensItsScreen() {
        signIn()
        // Each row is a property reference on the binding, paired with the screen class it must
        // open.
        mapOf(
            FragmentProfileBinding::clOrders to OrdersFragment::class.java,
            FragmentProfileBinding::clSettings to SettingsFragment::class.java, FragmentProfileBinding::clChat to ChatFragment::class.java,
        ).forEach { (row, screen) ->
            row.get(account().second).performClick()
            app.waitFor { screen.isInstance(app.screen) }
        }
    }

    @Test
    fun changePasswordShowsTheResult() {
        signIn()
        account().second.clPassword.performClick()
        // The test waits for the view as well as the fragment, because the binding is read on the
        // next line.
        app.waitFor { (app.screen as? ChangePasswordFragment)?.view != null }
        val binding = (app.screen as ChangePasswordFragment).binding
        // With the field still empty, the screen must refuse and show a toast instead of sending a
        // request.
        binding.btnChangePassword.performClick()
        app.waitFor { ShadowToast.getTextOfLatestToast() == "Please enter a new password." }
        binding.etPassword.setText("new-pass-9")
        binding.btnChangePassword.performClick()
        app.waitFor { app.screen is ProfileFragment }
        assertEquals("Your password has been changed.", ShadowToast.getTextOfLatestToast())
        // The change must reach the server, where it is stored on the first user.
        assertEquals("new-pass-9", app.server.store.getAsJsonArray("users")[0].asJsonObject["password"].asString)
    }

    /**
     * The screen's EditTexts in view traversal order; the tests pick them by index, so adding or
     * reordering fields in a layout moves these indexes.
     */
    private fun fields() = app.screen!!.view!!.touchables.filterIsInstance<EditText>()
    /**
     * The first Button whose label equals the string resource; it throws NoSuchElementException if
     * none is touchable.
     */
    private fun tap(label: Int) = app.screen!!.view!!.touchables.first { (it as? Button)?.text == app.context.getString(label) }.performClick()
    /**
     * Gives null while another screen is on top, so a waitFor on it keeps pumping until the
     * profile is back.
     */
    private fun greeting() = ((app.screen as? ProfileFragment)?.binding as? FragmentProfileBinding)?.tvUsername?.text

    @Test
    fun editProfileSavesTheNamesOrDeletesTheAccount() {
        val (_, binding) = signedIn()
        binding.clProfile.performClick()
        app.waitFor { app.screen is EditProfileFragment }
        // The first field shows the fetched "Alice", not the seeded "Al".
        assertEquals("Alice", fields()[0].text.toString())
        fields()[1].setText("Rossi")
        tap(R.string.save)
        // The edited last name must reach the greeting after the save returns to the profile.
        app.waitFor { greeting() == "Hi Alice Rossi!" }
        account().second.clProfile.performClick()
        app.waitFor { app.screen is EditProfileFragment }
        tap(R.string.delete_account)
        // A delete with an empty password field must be refused with this toast.
        app.waitFor { ShadowToast.getTextOfLatestToast() == "The password is incorrect." }
        // The fourth field is the password that confirms the deletion.
        fields()[3].setText("alice-pass-1")
        tap(R.string.delete_account)
        app.waitFor { greeting() == "Hi Guest" }
        // After the deletion only one user is left in the server's store.
        assertEquals(1, app.server.store.getAsJsonArray("users").size())
    }

    @Test
    fun addressLoadsAndSavesTheBillingAddress() {
        signIn()
        account().second.clAddress.performClick()
        app.controller.stop() // the app is left as Address opens: the answer must wait for the screen
        // The address answer arrives on a background thread while the activity is stopped.
        Thread.sleep(500)
        // Runs whatever that answer posted to the main thread while the screen is still stopped.
        ShadowLooper.idleMainLooper()
        app.controller.restart().resume()
        // After restart and resume the loaded fields must still be filled, so the answer cannot
        // have been lost while the screen was stopped.
        app.waitFor { app.screen is AddressFragment && fields().isNotEmpty() }
        assertEquals(11, fields().size)
        // The field is found by its loaded value instead of by index.
        val city = fields().first { it.text.toString() == "Florence" }
        city.setText("Siena")
        tap(R.string.save)
        app.waitFor { ApiData.getUserProfile(app.context)?.billing?.city == "Siena" }
        // The address line comes from the loaded data, so the save keeps the billing fields that
        // were not edited.
        assertEquals("Via Roma 12", ApiData.getUserProfile(app.context)!!.billing!!.address_1)
    }

    @Test
    fun chatRowNeedsTheModuleOn() {
        // Going through the Home tab waits out the splash, which leaves default data in ApiData
        // for the edits below.
        app.tab(R.id.btn_home)
        ApiData.saveDefaultData(app.context, ApiData.getDefaultData(app.context).apply {
            // With the first support module switched off, the chat row must be hidden.
            theme!!.subscription_add_ons!!.customer_support_modules!!.data!![0].module_status = 0
        })
        // account() opens the tab anew, so the fragment reads the edited defaults.
        assertEquals(View.GONE, account().second.clChat.visibility)
        ApiData.saveDefaultData(app.context, ApiData.getDefaultData(app.context).apply {
            // This edit starts from the defaults saved above, so the module is still off when the
            // profile link is also set to 0.
            theme!!.subscription_add_ons!!.customer_support_modules!!.chatSetting!!.showChatLinkInProfile = 0
        })
        assertEquals(View.GONE, account().second.clChat.visibility)
    }

    @Test
    fun logoutDialogCancelsOrSignsOut() {
        val (fragment, binding) = signedIn()
        val stored = mutableListOf<Int?>()
        // Records, for every write of "user_profile", the id of the profile then stored, or null
        // once it is cleared.
        val record = SharedPreferences.OnSharedPreferenceChangeListener { _, key -> if (key == "user_profile") stored += ApiData.getUserProfile(app.context)?.id }
        app.context.getSharedPreferences("CMS_SHARED_PREFERENCES", 0).registerOnSharedPreferenceChangeListener(record)
        binding.clLogout.performClick()
        // The negative button cancels the dialog and must leave the user signed in.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        assertEquals(View.VISIBLE, binding.clLogout.visibility)
        synchronized(app.server.store) { // the server answers a fetch under way only after the logout
            repeat(2) { fragment.loadUserProfile() } // two under way, as the screen starts them
            binding.clLogout.performClick()
            // Logout is confirmed while both profile fetches are still held on the server.
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        }
        app.waitFor { binding.tvUsername.text == "Hi Guest" }
        // The logout row is hidden again once the greeting falls back to the guest text.
        assertEquals(View.GONE, binding.clLogout.visibility)
        Thread.sleep(500) // the late answer is in, then the next user signs in
        ShadowLooper.idleMainLooper()
        // The login row is only reachable because the fragment now shows the guest layout.
        binding.clLogin.performClick()
        app.waitFor { (app.screen as? LoginFragment)?.view != null }
        ((app.screen as LoginFragment).binding as FragmentLoginBinding).amsLoginView.apply { email.setText("bob"); password.setText("bob-pass-2"); signIn.performClick() }
        app.waitFor { greeting() == "Hi !" } // Bob has no name
        // The null comes from the logout clearing the profile and the 2 from Bob's sign-in; no id
        // was written by the two held fetches.
        assertEquals(listOf(null, 2), stored) // Alice's late answer was never stored
        // Unregisters the listener so it does not keep recording into this test's list.
        app.context.getSharedPreferences("CMS_SHARED_PREFERENCES", 0).unregisterOnSharedPreferenceChangeListener(record)
    }
}
