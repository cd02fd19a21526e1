/*
 * Holds the observable state for account operations: each of the four public MutableLiveData
 * fields wraps a CouponResult with a nullable payload, and the repository is exposed as a public
 * val so callers outside the class can reach it.
 */
package app.vallelia.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.vallelia.android.network.models.authCookies.AuthCookiesData
import app.vallelia.android.network.models.login.LoginData
import app.vallelia.android.network.models.userProfile.UserProfileData
import repository.AdditionalFieldRepository
import app.vallelia.android.result.CouponResult

/**
 * AdditionalFieldViewModel
 *
 * Handles LiveData for:
 *  - user profile (profileResult)
 *  - registration (loginResult)
 *  - auth cookies (authCookiesResult)
 */
class AdditionalFieldViewModel(
    val repository: AdditionalFieldRepository
) : ViewModel() {

    /** User profile */
    val profileResult      = MutableLiveData<CouponResult<UserProfileData?>>()

    /** Registration */
    val loginResult        = MutableLiveData<CouponResult<LoginData?>>()

    /** Auth cookies */
    val authCookiesResult  = MutableLiveData<CouponResult<AuthCookiesData?>>()

    /**
     * This field has the same type as profileResult but is a separate instance, so a value posted
     * here does not notify profileResult's observers, and the reverse is also true.
     */
    val profileRefreshResult = MutableLiveData<CouponResult<UserProfileData?>>()
}
