/*
 * Requests auth cookies for the given name and password for the additional-field form, through the
 * guarded call, and delivers the result once to vm.authCookiesResult.
 */
package app.vallelia.viewmodel

import app.vallelia.network.safeApiCall
import repository.AdditionalFieldAuthCookiesRequest

suspend fun loadAdditionalFieldAuthCookies(vm: AdditionalFieldViewModel, username: String, password: String) {
    val result = safeApiCall(
        AdditionalFieldAuthCookiesRequest(
            repository = vm.repository,
            username = username,
            password = password
        )
    )
    // setValue reaches active observers at once; the null that follows stops later observers from
    // replaying the result.
    vm.authCookiesResult.value = result
    vm.authCookiesResult.value = null
}
