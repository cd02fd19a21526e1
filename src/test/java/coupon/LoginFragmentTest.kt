/*
 * Signs in, fails to sign in, skips, and signs up from the login screen reached through the
 * account tab, checking which screen each ends on and what gets saved. openLogin returns the login
 * binding once its view exists, and the signIn extension fills the form and taps sign-in.
 */
package coupon

import app.vallelia.android.R
import app.vallelia.android.network.ApiData
import databinding.FragmentLoginBinding
import databinding.FragmentProfileBinding
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import testing.App

@RunWith(RobolectricTestRunner::class)
class LoginFragmentTest {
    private val app = App()

    @After
    fun stop() = app.stop()

    private fun openLogin(): FragmentLoginBinding {
        ((app.tab(R.id.btn_account) as ProfileFragment).binding as FragmentProfileBinding).clLogin.performClick()
        app.waitFor { (app.screen as? LoginFragment)?.view != null }
        return (app.screen as LoginFragment).binding as FragmentLoginBinding
    }

    /**
     * Inside apply, the parameter named password hides the view's field, so the field is reached
     * as this.password.
     */
    private fun FragmentLoginBinding.signIn(user: String, password: String) = amsLoginView.apply {
        email.setText(user)
        this.password.setText(password)
        signIn.performClick()
    }

    @Test
    fun goodPasswordSignsInAndReturnsToAccount() {
        openLogin().signIn("alice@vallelia.test", "alice-pass-1")
        app.waitFor { (app.screen as? ProfileFragment)?.view != null }
        val binding = (app.screen as ProfileFragment).binding as FragmentProfileBinding
        // The greeting appears only after the profile has loaded, so it is polled rather than read
        // once.
        app.waitFor { binding.tvUsername.text == "Hi Alice Moreau!" }
        // By then the latest dialog, the loading one, must be closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertEquals("Bearer", ApiData.getLoginData(app.context)?.token_type)
        // A successful login leaves a Bearer token in ApiData and sets the isLoggedIn flag in the
        // shared preferences file.
        assertTrue(app.context.getSharedPreferences("CMS_SHARED_PREFERENCES", 0).getBoolean("isLoggedIn", false))
    }

    @Test
    fun badPasswordShowsTheServerMessage() {
        openLogin().signIn("bob", "wrong")
        app.waitFor { ShadowToast.getTextOfLatestToast() == "Wrong username or password." }
        assertTrue(app.screen is LoginFragment)
    }

    @Test
    fun skipGoesHome() {
        openLogin().btnSkip.performClick()
        app.waitFor { app.screen is HomeFragment }
    }

    @Test
    fun signUpRefusesATakenEmailAndSignsANewAccountIn() {
        openLogin().amsLoginView.apply {
            // Only the e-mail changes between the refused sign-up and the accepted one; the
            // password and first name are reused.
            email.setText("alice@vallelia.test")
            password.setText("carla-pass")
            firstName.setText("Carla")
            signUp.performClick()
            app.waitFor { ShadowToast.getTextOfLatestToast() == "An account is already registered with that e-mail address." }
            email.setText("carla@example.org")
            signUp.performClick()
        }
        app.waitFor { ((app.screen as? ProfileFragment)?.binding as? FragmentProfileBinding)?.tvUsername?.text == "Hi Carla!" }
        // A newly created account is expected to count as verified at once.
        assertEquals(true, (app.screen as ProfileFragment).viewModel.accountVerified.value)
    }
}
