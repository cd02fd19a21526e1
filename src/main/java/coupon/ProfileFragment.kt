/*
 * Builds the account screen from cached data and routes taps on its rows. onViewCreated reads the
 * defaults, login data and profile from the ApiData singleton and the login flag from shared
 * preferences. It then fills the greeting, rewards, colors and chat row, and shows or hides rows
 * by login state. Next it asks the AccountViewModel presenter for the profile and country list and
 * observes the results. Row taps go through onClick to other fragments or to a logout dialog.
 * defaultData is lateinit, so it must be set in onViewCreated before any method that reads it
 * runs.
 */
package coupon

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Application
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.viewbinding.ViewBinding

import app.vallelia.android.R
import app.vallelia.android.network.ApiData
import app.vallelia.android.network.models.defaultData.DefaultData
import app.vallelia.android.network.models.login.LoginData
import app.vallelia.android.network.models.userProfile.UserProfileData
import app.vallelia.android.ui.activities.HomeActivity

import network.ApiService
import app.viewmodel.BaseFragment
import app.viewmodel.BasePresenter
import coil.load
import databinding.FragmentProfileBinding
import repository.ProfileRepository
import titlebar.CouponView
import util.ColorUtils
import app.vallelia.viewmodel.AccountViewModel
import app.vallelia.viewmodel.ProfileViewModel

import com.appmysite.baselibrary.titlebar.AMSTitleBar
import utils.AppConfig
import utils.ViewUtils

class ProfileFragment : BaseFragment(), CouponView, View.OnClickListener {

    /**
     * Logout confirmation dialog; it is only assigned when the logout row is tapped, so reading it
     * earlier throws UninitializedPropertyAccessException.
     */
    lateinit var mDialog: AlertDialog
    /**
     * Set from the "isLoggedIn" preference in onViewCreated and false when that key is absent;
     * both updateSectionVisibility and updateGreeting branch on it.
     */
    var isLoggedIn: Boolean = false
    /**
     * When this is null, loadUserProfile sends no request.
     */
    var loginData: LoginData? = null
    /**
     * Feeds the greeting, email, rewards text and the arguments passed to EditProfileFragment.
     */
    var userProfile: UserProfileData? = null
    /**
     * Scoped to the host activity, so every fragment using activityViewModels in that activity
     * shares this instance.
     */
    val viewModel: ProfileViewModel by activityViewModels()

    /**
     * Assigned at the start of onViewCreated; every other reader runs after that point.
     */
    lateinit var defaultData: DefaultData

    /**
     * Inflates without attaching to the parent; the other methods cast binding back to
     * FragmentProfileBinding.
     */
    override fun createBinding(inflater: LayoutInflater, parent: ViewGroup?): ViewBinding {
        return FragmentProfileBinding.inflate(inflater, parent, false)
    }

    /**
     * The fragment casts presenter to AccountViewModel wherever it makes requests or observes
     * responses.
     */
    override fun getViewModelClass(): Class<AccountViewModel> {
        return AccountViewModel::class.java
    }

    /**
     * Wraps an ApiService built by remoteDataSource in a ProfileRepository.
     */
    override fun createPresenter(): BasePresenter {
        return ProfileRepository(remoteDataSource.create(ApiService::class.java))
    }

    /**
     * The header value is token_type, a space, then access_token; for example "Bearer" and "abc"
     * give "Bearer abc". The !! throws NullPointerException if the profile URL is missing, rather
     * than skipping the call.
     */
    fun loadUserProfile() {
        loginData?.let { loginData ->
            (presenter as AccountViewModel).fetchUserProfile(
                defaultData.api_version_info?.api_ams_wc_get_user_profile?.apiUrl!!,
                loginData.token_type + " " + loginData.access_token
            )
        }
    }

    /**
     * Logged-in users get profile, logout, settings and password rows and lose the login row.
     * Address, orders and rewards are switched on only when service equals 5; otherwise this
     * branch leaves them as they were.
     */
    fun updateSectionVisibility() {
        (binding as FragmentProfileBinding).apply {
            if (isLoggedIn) {
                if (defaultData.service == 5) {
                    clAddress.visibility = View.VISIBLE
                    vwOrders.visibility = View.VISIBLE
                    clOrders.visibility = View.VISIBLE
                    clRewards.visibility = View.VISIBLE
                    vwRewards.visibility = View.VISIBLE
                    vwAddress.visibility = View.VISIBLE
                }
                ViewUtils.show(clProfile)
                ViewUtils.show(vwProfile)
                ViewUtils.show(clLogout)
                ViewUtils.show(vwLogout)
                ViewUtils.show(clSettings)
                ViewUtils.show(vwSettings)
                ViewUtils.show(clPassword)
                ViewUtils.show(vwPassword)
                ViewUtils.hide(clLogin)
                ViewUtils.hide(vwLogin)
            } else {
                // The login row is hidden only when disable_login_signup_module equals 1; the !!
                // throws if any link in that chain is null.
                val disableLoginSignup =
                    defaultData.theme?.app_settings?.general_settings?.disable_login_signup_module?.let { it == 1 }!!
                if (disableLoginSignup) {
                    clLogin.visibility = View.GONE
                    vwLogin.visibility = View.GONE
                } else {
                    clLogin.visibility = View.VISIBLE
                    vwLogin.visibility = View.VISIBLE
                }
                // Settings is the only row shown in both states; guests also lose every
                // account-only row.
                ViewUtils.show(clSettings)
                ViewUtils.show(vwSettings)
                ViewUtils.hide(clProfile)
                ViewUtils.hide(vwProfile)
                ViewUtils.hide(clLogout)
                ViewUtils.hide(vwLogout)
                ViewUtils.hide(clPassword)
                ViewUtils.hide(vwPassword)
                ViewUtils.hide(clAddress)
                ViewUtils.hide(vwAddress)
                ViewUtils.hide(clOrders)
                ViewUtils.hide(vwOrders)
                ViewUtils.hide(clRewards)
                ViewUtils.hide(vwRewards)
            }
        }
    }

    /**
     * For example, with hi as "Hi": first "Ann" and last "Lee" give "Hi Ann Lee!", and first "Ann"
     * with no last gives "Hi Ann!". With neither name it falls back to name, e.g. "Hi Sam!".
     */
    fun updateGreeting() {
        val binding = binding as FragmentProfileBinding
        if (isLoggedIn) {
            val profile = userProfile
            // If the user is logged in but no profile is cached, both text views keep their
            // current text.
            if (profile != null) {
                var hi = getString(R.string.hi)
                val firstName = profile.first_name
                val lastName = profile.last_name
                val userName: String

                if (firstName.isNullOrEmpty() && lastName.isNullOrEmpty()) {
                    userName = hi + ' ' + (profile.name ?: "")
                } else {
                    if (!firstName.isNullOrEmpty()) {
                        hi = "$hi $firstName"
                    }
                    userName = if (!lastName.isNullOrEmpty()) "$hi $lastName" else hi
                }

                binding.tvUsername.text = "$userName!"
                binding.tvEmail.text = profile.email
            }
        } else {
            // The guest line has no trailing "!" and the email line is cleared.
            val guest = getString(R.string.guest)
            val hi = getString(R.string.hi)
            binding.tvUsername.text = "$hi $guest"
            binding.tvEmail.text = ""
        }
    }

    /**
     * requireActivity throws IllegalStateException if the fragment is not attached.
     */
    override val application: Application get() {
        return requireActivity().application
    }

    override fun onTitleBarAction() {

    }

    override fun onTitleChanged(title: String?) {

    }

    /**
     * Only the left title bar button reacts; it is handed to handleTitleBarAction along with this
     * fragment.
     */
    override fun onTitleBarButtonClick(button: AMSTitleBar.LeftButton?) {
        handleTitleBarAction(button, this)
    }

    override fun onTitleBarRightClick(buttonRight: AMSTitleBar.RightButton?) {

    }

    override fun onRetry() {

    }

    /**
     * The id is matched against the binding's row ids; a view with any other id does nothing.
     */
    override fun onClick(v: View?) {

        v?.let {
            val binding = binding as FragmentProfileBinding
            when (it.id) {
                binding.clProfile.id -> {
                    // Missing first and last names are passed as empty strings, while the email
                    // may be passed as null.
                    val bundle = Bundle().apply {
                        this.putString("first_name", userProfile?.first_name ?: "")
                        this.putString("last_name", userProfile?.last_name ?: "")
                        this.putString("email", userProfile?.email)
                    }
                    (requireActivity() as HomeActivity).addFragment(EditProfileFragment().apply { this.arguments = bundle }, true)
                }

                binding.clOrders.id -> {
                    openFragment(OrdersFragment())
                }

                binding.clPassword.id -> {
                    (requireActivity() as HomeActivity).addFragment(ChangePasswordFragment(), true)
                }

                binding.clLogin.id -> {
                    // The login screen opens only when store_authorization is not 0. The shared
                    // returnAfterLogin flag is set to false before LoginFragment is added.
                    if (defaultData.store_authorization != 0) {
                        viewModel.returnAfterLogin.value = false
                        (requireActivity() as HomeActivity).addFragment(LoginFragment(), true)
                    }
                }

                binding.clLogout.id -> {
                    val alertDialog = AlertDialog.Builder(requireContext())
                    alertDialog.setMessage(getString(R.string.want_to_logout))

                    // The positive button gets a LogoutDialogListener built from this fragment and
                    // 0.
                    alertDialog.setPositiveButton(getString(R.string.yes), LogoutDialogListener(this, 0))

                    alertDialog.setNegativeButton(getString(R.string.cancel), LogoutCancelListener(this))

                    mDialog = alertDialog.create()
                    // With both settings off, neither an outside touch nor back closes the dialog;
                    // only its buttons do.
                    mDialog.setCanceledOnTouchOutside(false)
                    mDialog.setCancelable(false)
                    mDialog.show()

                    // Colors are applied after show() because AlertDialog.getButton returns null
                    // until the dialog has been shown.
                    mDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                        .setTextColor(ContextCompat.getColor(requireContext(), R.color.red))
                    mDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                        .setTextColor(ContextCompat.getColor(requireContext(), R.color.butBlue))
                }

                binding.clSettings.id -> {
                    (requireActivity() as HomeActivity).addFragment(SettingsFragment(), true)
                }

                binding.clAddress.id -> {
                    (requireActivity() as HomeActivity).addFragment(AddressFragment(), true)
                }

                binding.clChat.id -> {
                    (requireActivity() as HomeActivity).addFragment(ChatFragment(), true)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment is the lifecycle owner here, so this callback is active only while the
        // fragment is started and is removed when it is destroyed.
        activity?.onBackPressedDispatcher?.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                try {
                    if (requireActivity() is HomeActivity) {
                        // If "fromBottom" is true, finishAffinity closes this activity and the
                        // ones below it in the task that share its affinity. Otherwise
                        // HomeActivity removes this fragment, and any other host pops its back
                        // stack. Exceptions are printed and swallowed.
                        if (arguments?.getBoolean("fromBottom") == true) {
                            requireActivity().finishAffinity()
                        } else {
                            (requireActivity() as HomeActivity).removeFragment(this@ProfileFragment)
                        }
                    } else {
                        requireActivity().supportFragmentManager.popBackStack()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The ApiData singleton is created on demand before it is read.
        if (ApiData.instance == null) {
            ApiData.instance = ApiData()
        }
        defaultData = ApiData.instance!!.getDefaultData(requireContext())

        val binding = binding as FragmentProfileBinding
        binding.amsTitleBar.setTitleBarHeading(getString(R.string.myAccount))
        binding.amsTitleBar.setTitleBarListener(this)
        try {
            // If "fromBottom" is true, the left button becomes MENU when the menu is enabled and
            // NONE otherwise. If the key is present but false, the button is left unchanged. If
            // the key is absent, it becomes BACK. With no arguments at all the button is never
            // set. Exceptions here are ignored silently.
            arguments?.let { arguments ->
                if (arguments.containsKey("fromBottom")) {
                    if (arguments.getBoolean("fromBottom")) {
                        if ((requireActivity() as HomeActivity).isMenuEnabled())
                            binding.amsTitleBar.setLeftButton(AMSTitleBar.LeftButton.MENU)
                        else
                            binding.amsTitleBar.setLeftButton(AMSTitleBar.LeftButton.NONE)
                    }
                } else {
                    binding.amsTitleBar.setLeftButton(AMSTitleBar.LeftButton.BACK)
                }

                // A non-empty postTitle replaces the "myAccount" heading set above.
                if (arguments.containsKey("postTitle")) {
                    val postTitle = arguments.getString("postTitle", "")
                    if (postTitle.length > 0)
                        binding.amsTitleBar.setTitleBarHeading(postTitle)
                }
            }
        } catch (e: Exception) {
        }

        try {
            binding.amsComposeView.configure(AppConfig.theme())
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Both calls use white with zero alpha, so the title bar and its background view are fully
        // transparent.
        val titleBackground = AppConfig.colorWithAlpha("#FFFFFF", "0")
        val titleBar = binding.amsTitleBar
        titleBar.setTitleBackgroundColor(titleBackground)
        titleBar.backgroundView?.setBackgroundColor(ColorUtils.withAlpha("#FFFFFF", 0.0f))

        binding.tvVersionName.text = "version 2.1.9"

        // Reads the login flag from the private "CMS_SHARED_PREFERENCES" file.
        isLoggedIn = requireContext().getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)
            .getBoolean("isLoggedIn", false)

        if (ApiData.instance == null) {
            ApiData.instance = ApiData()
        }
        loginData = ApiData.instance!!.getLoginData(requireContext())
        if (ApiData.instance == null) {
            ApiData.instance = ApiData()
        }
        userProfile = ApiData.instance!!.getUserProfile(requireContext())

        // A balance of 120 shows "120 pts"; with no cached profile, tvRewards keeps its layout
        // text.
        if (userProfile != null) {
            if (userProfile?.ams_rewards_points_balance == 0) {
                binding.tvRewards.text = "0 pts"
            } else {
                binding.tvRewards.text = "${userProfile?.ams_rewards_points_balance} pts"
            }
        }

        // Runs only after isLoggedIn and userProfile are loaded, because updateGreeting reads
        // both.
        updateGreeting()

        // The first entry of the header secondary color list tints the username and email.
        // Color.parseColor throws IllegalArgumentException on a malformed hex string.
        defaultData.theme?.base_style?.header_secondary_color_object?.app_data?.let { appData ->
            appData.colors?.let { colors ->
                if (colors.isNotEmpty()) {
                    val linkColor = Color.parseColor(colors[0].hex.toString())
                    binding.tvEmail.setTextColor(linkColor)
                    binding.tvUsername.setTextColor(linkColor)
                }
            }
        }

        // The chat row needs status 1, showChatLinkInProfile 1, non-empty module data and at least
        // one module whose module_status is 1. The outer checks that fail set the row to GONE.
        if (defaultData.theme?.subscription_add_ons?.customer_support_modules?.status == 1) {
            if (defaultData.theme?.subscription_add_ons?.customer_support_modules?.chatSetting?.showChatLinkInProfile == 1) {
                if (defaultData.theme?.subscription_add_ons?.customer_support_modules?.data?.isNotEmpty() == true) {
                    if (defaultData.theme?.subscription_add_ons?.customer_support_modules?.data?.any { it.module_status == 1 } == true) {
                        binding.clChat.visibility = View.VISIBLE

                        // An empty configured label falls back to "Chat"; a null label makes the
                        // !! throw.
                        if (defaultData.theme?.subscription_add_ons?.customer_support_modules?.chatSetting?.chatLinkTextInProfile?.isEmpty()!!) {
                            binding.tvChat.text = "Chat"
                        } else {
                            binding.tvChat.text = defaultData.theme?.subscription_add_ons?.customer_support_modules?.chatSetting?.chatLinkTextInProfile
                                ?: "Chat"
                        }

                        // The icon URL is the AWS base, user id, app id and icons directory joined
                        // by slashes, with the icon name appended. For example, "base/7/9/icons/"
                        // plus "chat.png" gives "base/7/9/icons/chat.png". Coil loads the icon
                        // only when a name is configured.
                        var chatIconUrl =
                            "${defaultData.aws_url}/${defaultData.user_id}/${defaultData.app_id}/${defaultData.aws_directory?.icons?.flaticon}/"

                        if (defaultData.theme?.subscription_add_ons?.customer_support_modules?.chatSetting?.chatLinkIconNameInProfile?.isNotEmpty() == true) {
                            chatIconUrl += defaultData.theme?.subscription_add_ons?.customer_support_modules?.chatSetting?.chatLinkIconNameInProfile
                            binding.ivChat.load(chatIconUrl)
                        }
                    } else {
                        binding.clChat.visibility = View.GONE
                    }
                }
            } else {
                binding.clChat.visibility = View.GONE
            }
        } else {
            binding.clChat.visibility = View.GONE
        }

        // Called after isLoggedIn is read, because the row visibility depends on it.
        updateSectionVisibility()
        // Both requests return their results through the observers registered at the end of this
        // method.
        loadUserProfile()
        (presenter as AccountViewModel).fetchCountries(
            defaultData.api_version_info?.api_ams_wc_get_countries?.apiUrl!!
        )

        binding.apply {
            // All eight rows share the single onClick dispatcher of this fragment.
            arrayOf<View>(
                clProfile,
                clAddress,
                clPassword,
                clSettings,
                clLogin,
                clLogout,
                clOrders,
                clChat
            ).forEach { it.setOnClickListener(this@ProfileFragment) }
        }

        // UserProfileObserver is registered twice, on the shared view model's userDetailResponse
        // and on the presenter's userProfileResponse. Every observer is tied to
        // viewLifecycleOwner, so each one is removed when the view is destroyed.
        viewModel.userDetailResponse.observe(viewLifecycleOwner, UserProfileObserver(this))
        viewModel.accountVerified.observe(viewLifecycleOwner, AccountVerifiedObserver(this))
        (presenter as AccountViewModel).userProfileResponse.observe(viewLifecycleOwner, UserProfileObserver(this))
        viewModel.loginStatus.observe(viewLifecycleOwner, LoginStateObserver(this))
        (presenter as AccountViewModel).countriesResponse.observe(viewLifecycleOwner, CountriesObserver(this))
    }
}
