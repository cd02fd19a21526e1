/*
 * Posts the email as the only body entry, with token-free headers, and stores whatever safeApiCall
 * returns in forgotPasswordResult.
 */
package viewmodel

import app.vallelia.network.safeApiCall
import app.vallelia.viewmodel.ForgotPasswordViewModel

/** Must run on the main thread: the result is set on forgotPasswordResult through value. */
suspend fun sendPasswordResetLink(viewModel: ForgotPasswordViewModel, url: String, email: String) {
    val repository = viewModel.repository
    viewModel.forgotPasswordResult.value = safeApiCall {
        repository.api.sendPasswordResetLink(url, repository.headers(), hashMapOf("email" to email))
    }
}
