/*
 * Holds the sign-in flags and the user's profile result; setting accountVerified to true makes
 * AccountVerifiedObserver reload the profile.
 */
package app.vallelia.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.vallelia.android.network.models.userProfile.UserProfileData
import app.vallelia.android.result.CouponResult

/** Activity-scoped sign-in state that the account screen observes. */
class ProfileViewModel : ViewModel() {

    val returnAfterLogin = MutableLiveData<Boolean>()
    val loginStatus = MutableLiveData<Boolean>()
    val userDetailResponse = MutableLiveData<CouponResult<UserProfileData>>()
    val accountVerified = MutableLiveData<Boolean>()
}
