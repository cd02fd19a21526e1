/*
 * Signs the user out on confirmation by clearing the stored login flag, token and profile, then
 * tells the account screen to refresh.
 */
package coupon

import android.content.Context
import android.content.DialogInterface
import app.vallelia.android.network.ApiData
import app.vallelia.viewmodel.AccountViewModel

/** "Yes" on the logout dialog: forgets the sign-in and the fetched profile, cancels a fetch under way and refreshes the account screen. */
class LogoutDialogListener(val fragment: ProfileFragment, val which: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, button: Int) {
        val context = fragment.requireContext()
        context.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE).edit().putBoolean("isLoggedIn", false).apply()
        // Passing null clears the stored token here and the stored profile on the next line.
        ApiData.saveLoginData(context, null)
        ApiData.saveUserProfile(context, null)
        (fragment.presenter as AccountViewModel).run { profileFetch?.cancel(); userProfileResponse.value = null }
        dialog?.dismiss()
        // Any write to loginStatus notifies its observers, so the account screen reloads even
        // though the value written is true.
        fragment.viewModel.loginStatus.value = true
    }
}
