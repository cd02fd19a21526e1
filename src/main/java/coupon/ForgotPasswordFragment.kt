/*
 * Shows a forgot-password screen inside an inflated layout, styled from the app's default
 * configuration data, and sends a reset link for the email the user submits. createPresenter and
 * createBinding supply the repository and the view binding. onViewCreated loads DefaultData,
 * registers this fragment as the email listener, observes forgotPasswordResult with
 * ForgotPasswordObserver, and builds a FormUiState from strings, a logo URL and theme colours,
 * which it renders as Compose content. onEmailSubmit hides the keyboard, shows the progress bar
 * and launches sendPasswordResetLink. It reads defaultData, so it relies on onViewCreated having
 * run first.
 */
package coupon

import android.app.Application
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.lifecycle.viewModelScope
import androidx.viewbinding.ViewBinding
import network.ApiService
import app.vallelia.android.R
import app.vallelia.android.network.ApiData
import app.vallelia.android.network.models.defaultData.DefaultData
import app.vallelia.android.ui.activities.HomeActivity
import app.viewmodel.BaseFragment
import app.viewmodel.BasePresenter
import com.appmysite.baselibrary.forgotPassword.AMSForgetPasswordComposeView
import databinding.FragmentForgotPasswordComposeBinding
import forgotpassword.EmailSubmitListener
import forgotpassword.ForgotPasswordContent
import forgotpassword.FormUiState
import kotlinx.coroutines.launch
import utils.AppConfig
import utils.AppLogger
import repository.ForgotPasswordRepository
import app.vallelia.viewmodel.ForgotPasswordViewModel
import utils.ViewUtils
import viewmodel.sendPasswordResetLink

class ForgotPasswordFragment : BaseFragment(), EmailSubmitListener {

    /**
     * Assigned only in onViewCreated; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var defaultData: DefaultData

    override val application: Application get() = requireActivity().application
    override fun getViewModelClass(): Class<ForgotPasswordViewModel> = ForgotPasswordViewModel::class.java
    override fun createPresenter(): BasePresenter {
        // The ApiService built from remoteDataSource is handed to the repository that is returned
        // as the presenter.
        val apiService = remoteDataSource.create(ApiService::class.java)
        return ForgotPasswordRepository(apiService)
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding {
        val view = inflater.inflate(R.layout.fragment_forgot_password_compose, container, false)
        // missingId tracks the view looked up last, so the exception names the first missing one;
        // for example, when ams_forgot_password is found but progress_bar is not, it names
        // progress_bar.
        var missingId = R.id.ams_forgot_password
        val forgotPasswordView =
            view.findViewById<AMSForgetPasswordComposeView>(R.id.ams_forgot_password)
        if (forgotPasswordView != null) {
            missingId = R.id.progress_bar
            val progressBar = view.findViewById<ProgressBar>(R.id.progress_bar)
            if (progressBar != null) {
                // The layout root must be a RelativeLayout; any other root type throws
                // ClassCastException here.
                val layout = view as RelativeLayout
                return FragmentForgotPasswordComposeBinding(layout, forgotPasswordView, progressBar)
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    /**
     * Inside HomeActivity the activity removes this fragment itself; any other host pops its back
     * stack.
     */
    override fun onBackPressed() {
        if (requireActivity() is HomeActivity)
            (requireActivity() as HomeActivity).removeFragment(this)
        else requireActivity().supportFragmentManager .popBackStack()
    }

    override fun onViewCreated(view: View,
        savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Creates the ApiData singleton on demand so getDefaultData has an instance to read;
        // checkNotNull throws IllegalStateException if it is still null.
        if (ApiData.instance == null) {
            ApiData.instance = ApiData()
        }
        checkNotNull(ApiData.instance)
        defaultData = ApiData.getDefaultData(requireContext())
        (binding as FragmentForgotPasswordComposeBinding).forgotPasswordView.setListener(this)
        (presenter as ForgotPasswordViewModel).forgotPasswordResult.observe(
            viewLifecycleOwner, ForgotPasswordObserver(this))
        // Joins aws_url, user_id, app_id and the background directory with slashes, then appends
        // the background image with no separator; for example "base", 7, 12, "dir" and "bg.png"
        // give "base/7/12/dir/bg.png"... more precisely "base/7/12/dirbg.png". Any null part is
        // appended as the text "null".
        val imageUrl = StringBuilder().append(defaultData.aws_url)
            .append("/").append(defaultData.user_id)
            .append("/").append(defaultData.app_id)
            .append("/").append(defaultData.aws_directory?.loginRegister?.loginBackground?.background)
            .append(defaultData.theme?.loginSignupScreen?.login_screen_bg_image).toString()

        AppLogger.log(ForgotPasswordFragment::class.java.name, imageUrl)

        // The known layout values are matched here, but the match has no effect.
        if (!defaultData.theme?.loginSignupScreen?.login_screen_layout.isNullOrEmpty()) {
            when (defaultData.theme?.loginSignupScreen?.login_screen_layout) {
                "bottom", "center", "up", "down" -> Unit
            }
        }

        val forgotPasswordUiState = FormUiState().apply {
            emailHint = getString(R.string.email)
            text = getString(R.string._forgot_password)
            disclaimer =  getString(R.string.resetPassInfo)
            buttonText = getString(R.string.continue_)
            logoImageUrl = imageUrl
            getString(R.string.email_empty)
            getString(R.string.valid_email)
            // With no layout value configured, the form falls back to "center".
            loginSignupLayout = defaultData.theme?.loginSignupScreen?.login_screen_layout ?: "center"
            // Each colour block below resolves its object through AppConfig.themeColors and keeps
            // only the first colour; a null or empty colour list leaves that FormUiState field
            // unchanged.
            defaultData.theme?.loginSignupScreen?.login_screen_button_text_color_object ?.let{
                val buttonTextColorObject = AppConfig.themeColors(it.app_data).colors
                if (buttonTextColorObject != null && buttonTextColorObject.isNotEmpty())
                    buttonTextColor = buttonTextColorObject.first()
            }
            defaultData.theme?.loginSignupScreen?.login_screen_button_color_object ?.let {
                // buttonColorObject keeps the whole themeColors result, while the next block
                // stores only its first colour in buttonColor.
                buttonColorObject = AppConfig.themeColors(it.app_data)
            }
            defaultData.theme?.loginSignupScreen?.login_screen_button_color_object ?.let{
                val buttonColorObject = AppConfig.themeColors(it.app_data).colors
                if (buttonColorObject != null && buttonColorObject.isNotEmpty())
                    buttonColor = buttonColorObject.first()
            }
            defaultData.theme?.loginSignupScreen?.login_screen_secondary_text_color_object ?.let{
                val secondaryTextColorObject = AppConfig.themeColors(it.app_data).colors
                if (secondaryTextColorObject != null && secondaryTextColorObject.isNotEmpty())
                    secondaryTextColor = secondaryTextColorObject.first()
            }
            defaultData.theme?.loginSignupScreen?.login_screen_primary_text_color_object ?.let{
                val primaryTextColorValue = AppConfig.themeColors(it.app_data).colors
                if (primaryTextColorValue != null && primaryTextColorValue.isNotEmpty())
                    primaryTextColor = primaryTextColorValue.first()
            }
            defaultData.theme?.loginSignupScreen?.opacity_color_object ?.let{
                val opacityColor = AppConfig.themeColors(it.app_data).colors
                if (opacityColor != null && opacityColor.isNotEmpty())
                    this.opacityColor = opacityColor.first()
            }
            defaultData.theme?.loginSignupScreen?.login_signup_screen_text_color_object ?.let{
                val cardBackgroundColorObject = AppConfig.themeColors(it.app_data).colors
                if (cardBackgroundColorObject != null && cardBackgroundColorObject.isNotEmpty())
                    // cardBackgroundColor takes its value from the login/signup text colour
                    // object.
                    cardBackgroundColor = cardBackgroundColorObject.first()
            }
            defaultData.theme?.loginSignupScreen?.login_screen_secondary_color_object ?.let{
                val secondaryColor = AppConfig.themeColors(it.app_data).colors
                if (secondaryColor != null && secondaryColor.isNotEmpty())
                    this.secondaryColor = secondaryColor.first()
            }
            defaultData.theme?.loginSignupScreen?.login_screen_primary_color_object ?.let{
                val primaryColorValue = AppConfig.themeColors(it.app_data).colors
                if (primaryColorValue != null && primaryColorValue.isNotEmpty())
                    primaryColor = primaryColorValue.first()
            }
        }

        val forgotPasswordView = (binding as FragmentForgotPasswordComposeBinding).forgotPasswordView
        val composeView = forgotPasswordView.composeView
        // Without a composeView, nothing is rendered and the form stays empty.
        if (composeView != null) {
            // ForgotPasswordContent pairs the view with the prepared state as the composable body.
            val content = ForgotPasswordContent(forgotPasswordView, forgotPasswordUiState)
            composeView.setContent { content() }
        }
    }

    /**
     * Called by the forgot-password view through the listener registered in onViewCreated.
     */
    override fun onEmailSubmit(email: String) {
        view?.let { rootView ->
            activity?.let {
                // The keyboard is hidden only when both the fragment's view and its activity are
                // present.
                val inputMethodManager = it.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManager.hideSoftInputFromWindow(rootView.windowToken, 0)
            }
        }
        (binding as FragmentForgotPasswordComposeBinding).progressBar.visibility = View.VISIBLE
        val viewModel = presenter as ForgotPasswordViewModel
        // Without the reset-link endpoint nothing is sent and the progress bar goes again.
        val apiUrl = defaultData.api_version_info?.api_ams_wc_post_send_password_reset_link?.apiUrl
            ?: return ViewUtils.hide((binding as FragmentForgotPasswordComposeBinding).progressBar)

        // Running in viewModelScope ties the request to the view model, which cancels it when the
        // view model is cleared.
        viewModel.viewModelScope.launch { sendPasswordResetLink(viewModel, apiUrl, email) }
    }

}
