/*
 * Builds a profile form in code: name and e-mail fields prefilled from the arguments with a save
 * button, and a password field with a delete-account button. Both buttons go through request,
 * which runs the call in the fragment's lifecycle scope and toasts a server message on refusal. On
 * success the screen pops itself and returns to ProfileFragment. After a deletion, that fragment
 * is handed to LogoutDialogListener to sign out. The top-level helpers supply the API service,
 * endpoints, token and form pieces.
 */
package coupon

import android.text.method.PasswordTransformationMethod
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.vallelia.android.R
import app.vallelia.android.network.ApiData
import app.vallelia.android.result.CouponResult
import app.vallelia.android.ui.activities.HomeActivity
import app.vallelia.network.safeApiCall
import kotlinx.coroutines.launch
import network.ApiService
import repository.ProfileRepository
import repository.requestDeleteUser
import repository.requestEditUserProfile
import utils.ViewUtils

/** Saves the names and e-mail it is handed, or deletes the account with its password and signs out. */
class EditProfileFragment : TitleFragment("Edit Profile") {
    override fun content() = LinearLayout(requireContext()).apply {
        orientation = LinearLayout.VERTICAL
        val repository = ProfileRepository(api())
        val fields = fields(listOf("first_name", "last_name", "email")) { arguments?.getString(it) }
        button(R.string.save) {
            // The endpoint, token and field texts are all read at tap time.
            request({ requestEditUserProfile(repository, urls().api_ams_wc_edit_user_profile?.apiUrl!!, token(), fields.texts()) }) { backToAccount() }
        }
        // Starts empty; getValue finds the key just passed in.
        val password = fields(listOf("password")) { null }.getValue("password")
        password.transformationMethod = PasswordTransformationMethod()
        button(R.string.delete_account) {
            request({ requestDeleteUser(repository, urls().api_ams_wc_delete_user?.apiUrl!!, token(), password.text.toString()) }) {
                LogoutDialogListener(backToAccount(), 0).onClick(null, 0)
            }
        }
    }

    /**
     * popBackStackImmediate runs the pop at once, so the container already shows the previous
     * fragment when it is looked up; the cast throws if that is not a ProfileFragment.
     */
    private fun backToAccount() =
        parentFragmentManager.run { popBackStackImmediate(); findFragmentById(R.id.fragment_container) as ProfileFragment }
}

fun TitleFragment.api(): ApiService = (requireActivity() as HomeActivity).remoteDataSource.create(ApiService::class.java)
/**
 * The !! throws when the default data has no version info.
 */
fun TitleFragment.urls() = ApiData.getDefaultData(requireContext()).api_version_info!!
fun TitleFragment.token() = ApiData.getLoginData(requireContext())?.let { it.token_type + " " + it.access_token }.orEmpty()

/** A text field per key, holding [value] of the key. */
fun LinearLayout.fields(keys: List<String>, value: (String) -> String?) = keys.associateWith {
    // The hint shows the key with spaces, so first_name becomes first name; each field is added to
    // this layout as it is made.
    EditText(context).apply { hint = it.replace('_', ' '); setText(value(it)); addView(this) }
}

/**
 * Copies the field texts into a new mutable map.
 */
fun Map<String, EditText>.texts() = HashMap<String, Any>(mapValues { it.value.text.toString() })

fun LinearLayout.button(text: Int, click: () -> Unit) = addView(Button(context).apply { setText(text); setOnClickListener { click() } })

/** Runs [call]: its result goes to [done], a refusal shows the server's message. */
fun <T> Fragment.request(call: suspend () -> T, done: suspend (T) -> Unit) = lifecycleScope.launch {
    // safeApiCall wraps failures into a CouponResult; an error with no message shows nothing.
    when (val result = safeApiCall(call)) {
        is CouponResult.CouponSuccess -> done(result.data)
        is CouponResult.CouponError -> result.errorBody?.message?.let { ViewUtils.toast(this@request, it) }
    }
}
