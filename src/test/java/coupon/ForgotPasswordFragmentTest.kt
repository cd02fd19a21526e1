/*
 * Drives the forgot-password screen from the account tab through the login screen, and checks how
 * it answers an empty, a malformed, a known and an unknown e-mail. Each test goes through submit,
 * which presses Continue once and returns the forgot-password fragment still on screen. The tests
 * then read messages, toasts, the progress bar and the requests the test server recorded. Every
 * test gets a fresh App that is stopped afterwards, so screens and server state don't carry over
 * between tests.
 */
package coupon

import android.view.View
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import app.vallelia.android.R
import app.vallelia.android.network.ApiData
import databinding.FragmentForgotPasswordComposeBinding
import databinding.FragmentLoginBinding
import databinding.FragmentProfileBinding
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import testing.App
import utils.AppConfig

@RunWith(RobolectricTestRunner::class)
class ForgotPasswordFragmentTest {
    /**
     * An empty rule is enough because App starts the activity itself; the rule is only used to
     * find and drive Compose nodes.
     */
    @get:Rule
    val compose = createEmptyComposeRule()
    private val app = App()

    @After
    fun stop() = app.stop()

    /** Account, Login, "Forgot password?", then [email] and Continue. */
    private fun submit(email: String): ForgotPasswordFragment {
        ((app.tab(R.id.btn_account) as ProfileFragment).binding as FragmentProfileBinding).clLogin.performClick()
        // Each wait holds until the next fragment has a view, because the following step reads its
        // binding.
        app.waitFor { (app.screen as? LoginFragment)?.view != null }
        ((app.screen as LoginFragment).binding as FragmentLoginBinding).amsLoginView.forgotPassword.performClick()
        app.waitFor { (app.screen as? ForgotPasswordFragment)?.view != null }
        // An empty e-mail types nothing, so Continue is pressed on a blank field.
        if (email.isNotEmpty()) compose.onNode(hasSetTextAction()).performTextInput(email)
        compose.onNodeWithText("Continue").performClick()
        return app.screen as ForgotPasswordFragment
    }

    @Test
    fun emptyAndMalformedEmailsAreRefused() {
        val fragment = submit("")
        val theme = ApiData.getDefaultData(app.context).theme!!.loginSignupScreen!!
        // The test requires the default theme's general text color and its primary text color to
        // differ before it checks the messages.
        assertNotEquals(AppConfig.themeColors(theme.login_signup_screen_text_color_object!!.app_data).colors, AppConfig.themeColors(theme.login_screen_primary_text_color_object!!.app_data).colors)
        compose.onNodeWithText("Please enter your e-mail address.").assertExists()
        compose.onNode(hasSetTextAction()).performTextInput("alice@")
        compose.onNodeWithText("Continue").performClick()
        compose.onNodeWithText("Please enter a valid e-mail address.").assertExists()
        // With the reset-link endpoint entry cleared from the fragment's default data, the next
        // well-formed submit must neither show the spinner nor send a reset request.
        fragment.defaultData.api_version_info!!.api_ams_wc_post_send_password_reset_link = null
        compose.onNode(hasSetTextAction()).performTextInput("vallelia.test")
        compose.onNodeWithText("Continue").performClick()
        assertEquals(View.GONE, (fragment.binding as FragmentForgotPasswordComposeBinding).progressBar.visibility)
        // Drains the recorded requests until takeRequest yields null or throws, then checks that
        // none went to the reset path.
        assertTrue(generateSequence { runCatching { app.server.takeRequest(1) }.getOrNull() }.none { it.path == "/password-reset" })
    }

    @Test
    fun knownEmailGetsTheLinkAndGoesBack() {
        submit("alice@vallelia.test")
        // Success means going back to the login screen, showing the toast and the server recording
        // a link for that address.
        app.waitFor { app.screen is LoginFragment }
        assertEquals("A password reset link has been sent to your e-mail address.", ShadowToast.getTextOfLatestToast())
        assertTrue("alice@vallelia.test" in app.server.passwordResetLinks)
    }

    @Test
    fun unknownEmailShowsTheError() {
        val fragment = submit("nobody@example.org")
        // The server's refusal arrives as a toast, and the screen must stay in place with the
        // spinner hidden.
        app.waitFor { ShadowToast.getTextOfLatestToast() == "No account for nobody@example.org." }
        assertEquals(fragment, app.screen)
        assertEquals(View.GONE, (fragment.binding as FragmentForgotPasswordComposeBinding).progressBar.visibility)
    }
}
