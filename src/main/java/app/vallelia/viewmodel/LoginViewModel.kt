/*
 * Holds the login repository and the auth-cookie result, which loadLoginUserAuthCookies sets and
 * then resets to null.
 */
package app.vallelia.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.vallelia.android.network.models.authCookies.AuthCookiesData
import app.vallelia.android.result.CouponResult
import repository.LoginRepository

class LoginViewModel(val repository: LoginRepository) : ViewModel() {

    val authCookiesResult = MutableLiveData<CouponResult<AuthCookiesData?>>()
}
