/*
 * Registers a user with the additional-field params and token, and stores the guarded result in
 * vm.loginResult, where it stays for later observers.
 */
package app.vallelia.viewmodel

import app.vallelia.network.safeApiCall
import repository.AdditionalFieldRegisterRequest

suspend fun registerAdditionalFieldUser(vm: AdditionalFieldViewModel, token: String, paramsMap: HashMap<String, Any>) {
    val result = safeApiCall(
        AdditionalFieldRegisterRequest(
            repository = vm.repository,
            token = token,
            paramsMap = paramsMap
        )
    )
    // The registration response is posted to loginResult; this view model has no separate
    // registration holder.
    vm.loginResult.value = result
}
