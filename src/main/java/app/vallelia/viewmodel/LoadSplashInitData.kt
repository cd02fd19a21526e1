/*
 * Fetches the init data with the token and stores the guarded result in vm.initDataResult, on the
 * main thread as setValue needs.
 */
package app.vallelia.viewmodel

import app.vallelia.network.safeApiCall
import repository.SplashInitDataRequest

/**
 * One of three splash requests, each filling its own SplashViewModel field.
 */
suspend fun loadSplashInitData(vm: SplashViewModel, token: String) {
    val result = safeApiCall(
        SplashInitDataRequest(
            repository = vm.repository,
            token = token
        )
    )
    vm.initDataResult.value = result
}
