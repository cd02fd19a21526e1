/*
 * Requests auth cookies for the given name and password through the guarded call and delivers the
 * result once on vm.authCookiesResult.
 */
package app.vallelia.viewmodel

import app.vallelia.network.safeApiCall
import repository.LoginUserAuthCookiesRequest

suspend fun loadLoginUserAuthCookies(vm: LoginViewModel, username: String, password: String) {
    val result = safeApiCall(
        LoginUserAuthCookiesRequest(
            repository = vm.repository,
            username = username,
            password = password
        )
    )
    // Observers must treat null as "no result": it follows every delivered result, and later
    // subscribers get only null.
    vm.authCookiesResult.value = result
    /** Reset after delivering the result */
    vm.authCookiesResult.value = null
}
