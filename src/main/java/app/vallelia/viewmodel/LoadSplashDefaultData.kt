/*
 * Fetches the store's default data with the token and stores the guarded result, success or error,
 * in vm.defaultDataResult.
 */
package app.vallelia.viewmodel

import app.vallelia.network.safeApiCall
import repository.SplashDefaultDataRequest

suspend fun loadSplashDefaultData(vm: SplashViewModel, token: String) {
    val result = safeApiCall(
        SplashDefaultDataRequest(
            repository = vm.repository,
            token = token
        )
    )
    // LiveData keeps this value, so later observers also receive it.
    vm.defaultDataResult.value = result
}
