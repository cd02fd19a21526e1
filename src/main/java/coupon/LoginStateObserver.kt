/*
 * Observer that runs a full login refresh on each Boolean it receives. It reads the saved login
 * flag, loads login data and the user profile through ApiData, and stores all three on the
 * fragment. Only then does it ask the fragment to update its greeting, section visibility and
 * profile, in that order.
 */
package coupon

import android.content.Context
import androidx.lifecycle.Observer
import app.vallelia.android.network.ApiData

class LoginStateObserver(private val fragment: LoginAwareFragment) : Observer<Boolean> {
    override fun onChanged(refreshAMS: Boolean) {
        // A missing isLoggedIn preference counts as logged out.
        fragment.isLoggedIn = fragment.requireContext()
            .getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)
            .getBoolean("isLoggedIn", false)
        // The ApiData singleton is created on demand before its static getters are called.
        if (ApiData.instance == null) {
            ApiData.instance = ApiData()
        }
        fragment.loginData = ApiData.getLoginData(fragment.requireContext())
        if (ApiData.instance == null) {
            ApiData.instance = ApiData()
        }
        fragment.userProfile = ApiData.getUserProfile(fragment.requireContext())
        fragment.updateGreeting()
        fragment.updateSectionVisibility()
        fragment.loadUserProfile()
    }
}
