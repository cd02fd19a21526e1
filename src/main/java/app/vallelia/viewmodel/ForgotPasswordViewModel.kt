/*
 * Holds the forgot-password outcome as observable state beside a public repository.
 */
package app.vallelia.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.vallelia.android.network.models.forgotPassword.ForgotPasswordData
import repository.ForgotPasswordRepository
import app.vallelia.android.result.CouponResult

class ForgotPasswordViewModel(
    val repository: ForgotPasswordRepository
) : ViewModel() {

    /**
     * The payload is nullable, so observers must handle a CouponResult that carries no data.
     */
    val forgotPasswordResult = MutableLiveData<CouponResult<ForgotPasswordData?>>()
}
