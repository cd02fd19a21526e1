/*
 * Signs a user in, or registers them first, against endpoints named in the stored default data,
 * then stores the login token and profile. onSignUp registers the account, sends the extra fields,
 * loads cookies and verifies, then hands over to onLogin. onLogin logs in, fetches the profile
 * with the returned token, saves both and sets isLoggedIn. Success is announced through
 * loginStatus on the activity-scoped ProfileViewModel, and the screen then removes itself.
 */
package coupon

import android.app.Application
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.viewModelScope
import androidx.viewbinding.ViewBinding
import app.vallelia.android.R
import app.vallelia.android.network.ApiData
import app.vallelia.android.result.CouponResult
import app.vallelia.android.ui.activities.HomeActivity
import app.vallelia.network.safeApiCall
import app.vallelia.viewmodel.AdditionalFieldViewModel
import app.vallelia.viewmodel.LoginViewModel
import app.vallelia.viewmodel.ProfileViewModel
import app.vallelia.viewmodel.loadAdditionalFieldAuthCookies
import app.vallelia.viewmodel.registerAdditionalFieldUser
import app.viewmodel.BaseFragment
import app.viewmodel.BasePresenter
import com.appmysite.baselibrary.login.AMSLoginListener
import com.appmysite.baselibrary.titlebar.AMSTitleBar
import databinding.FragmentLoginBinding
import dialog.LoadingDialog
import kotlinx.coroutines.launch
import network.ApiService
import repository.AdditionalFieldRepository
import repository.LoginRepository
import repository.LoginUserLogin
import repository.LoginUserProfileFetch
import repository.LoginUserRegistration
import repository.LoginUserVerify
import titlebar.CouponView
import utils.ViewUtils

/** Sign-in screen: logs in (or signs up first), fetches the profile with the new token, stores both and goes back. */
class LoginFragment : BaseFragment(), CouponView, AMSLoginListener {

    /** Shared with the account screen, which reloads its rows when loginStatus changes. */
    val profileViewModel: ProfileViewModel by activityViewModels()

    /**
     * requireActivity throws when the fragment is not attached, so this is only valid while it is.
     */
    override val application: Application get() = requireActivity().application
    override fun getViewModelClass() = LoginViewModel::class.java
    /**
     * The methods below cast presenter to LoginViewModel and make every call through its
     * repository.
     */
    override fun createPresenter(): BasePresenter =
        LoginRepository(remoteDataSource.create(ApiService::class.java))

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding =
        FragmentLoginBinding(inflater.inflate(R.layout.fragment_login, container, false))

    /**
     * Connects the title bar's back button, the login view's sign-in, sign-up and forgot-password
     * callbacks, and the skip button to this fragment.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (binding as FragmentLoginBinding).amsTitleBar.apply {
            setTitleBarHeading(getString(R.string.login))
            setLeftButton(AMSTitleBar.LeftButton.BACK)
            setTitleBarListener(this@LoginFragment)
        }
        (binding as FragmentLoginBinding).amsLoginView.listener = this
        (binding as FragmentLoginBinding).btnSkip.setOnClickListener(ViewClickListener(this, 4))
    }

    override fun onTitleBarButtonClick(button: AMSTitleBar.LeftButton?) = handleTitleBarAction(button, this)

    override fun onForgotPassword() = openFragment(ForgotPasswordFragment())

    /** Registers [email], sends the [additionalFields] under the new account, gets its session cookies, then signs in. */
    override fun onSignUp(email: String, password: String, additionalFields: HashMap<String, Any>) {
        val repository = (presenter as LoginViewModel).repository
        // Throws if the stored default data has no api_version_info; each endpoint url read with
        // !! below throws the same way when it is absent.
        val urls = ApiData.getDefaultData(requireContext()).api_version_info!!
        // The block gets the registration result, whose token_type and access_token authorize the
        // calls that follow.
        request({ LoginUserRegistration(repository, urls.api_ams_wc_register_user?.apiUrl!!, email, password)() }) {
            val additionalFieldViewModel = AdditionalFieldViewModel(AdditionalFieldRepository(repository.api))
            // The header value is the token type and the token joined by one space, e.g. "Bearer
            // abc".
            registerAdditionalFieldUser(additionalFieldViewModel, "${it.token_type} ${it.access_token}", additionalFields)
            loadAdditionalFieldAuthCookies(additionalFieldViewModel, email, password)
            val verify = LoginUserVerify(repository, urls.api_ams_wc_verify_user?.apiUrl!!, email)
            // True only when the verify call returns CouponSuccess; any other result stores false,
            // and sign-in still goes ahead.
            profileViewModel.accountVerified.value = safeApiCall { verify() } is CouponResult.CouponSuccess
            // Passes the same credentials to onLogin, so a new account is signed in and stored the
            // same way as an existing one.
            onLogin(email, password)
        }
    }

    /** A refused login or profile shows the server's message and stays here. */
    override fun onLogin(email: String, password: String) {
        val viewModel = presenter as LoginViewModel
        val urls = ApiData.getDefaultData(requireContext()).api_version_info
        // A null api_version_info or login endpoint throws here; after this line urls is known to
        // be non-null, so the next line reads it directly.
        val loginUrl = urls?.api_ams_wc_login?.apiUrl!!
        val profileUrl = urls.api_ams_wc_get_user_profile?.apiUrl!!
        // Throws ClassCastException when the host activity is not a HomeActivity.
        val activity = requireActivity() as HomeActivity
        // Read before the launch, so the coroutine writes to the activity-scoped LiveData without
        // going back to the fragment's view models.
        val loginStatus = profileViewModel.loginStatus
        val loading = LoadingDialog(activity)
        loading.show()
        // Runs in the view model's scope rather than the view's, so it can outlive this screen;
        // only cancelling the loading dialog stops it.
        val job = viewModel.viewModelScope.launch {
            val fields = hashMapOf("username" to email, "password" to password)
            val login = safeApiCall { LoginUserLogin(viewModel.repository, loginUrl, fields)() }
            // The dialog closes as soon as the login call returns, so the profile fetch runs with
            // no dialog on screen.
            loading.dismiss()
            val data = (login as? CouponResult.CouponSuccess)?.data
            // Null when login failed; otherwise the result of the profile fetch made with the new
            // token.
            val profile = data?.let {
                safeApiCall { LoginUserProfileFetch(viewModel.repository, profileUrl, "${it.token_type} ${it.access_token}")() }
            }
            if (profile !is CouponResult.CouponSuccess) {
                // Picks the step that failed: a failed login leaves profile null, so login's error
                // is shown; a good login with a failed profile shows the profile's error. A
                // non-success result that is not a CouponError makes this cast throw.
                val error = (profile ?: login) as CouponResult.CouponError
                // Skipped when the fragment is no longer added, because the toast needs it
                // attached.
                if (isAdded) error.errorBody?.message?.let { ViewUtils.toast(this@LoginFragment, it) }
                return@launch
            }
            // Reached only when both calls succeeded, so data is non-null here, since the profile
            // fetch only ran when it was.
            ApiData.saveLoginData(activity, data)
            ApiData.saveUserProfile(activity, profile.data)
            activity.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE).edit()
                .putBoolean("isLoggedIn", true).apply()
            // Writing loginStatus notifies the account screen's observers, and this happens even
            // if this fragment is already gone.
            loginStatus.value = true
            if (isAdded) activity.removeFragment(this@LoginFragment)
        }
        // Cancelling the dialog, for example with back, cancels the job; closing it with dismiss,
        // as happens after the login call, does not trigger this.
        loading.setOnCancelListener { job.cancel() }
    }
}
