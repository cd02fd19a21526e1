/*
 * Fetches the store settings with the token and stores the guarded result in vm.settingsResult.
 */
package app.vallelia.viewmodel

import app.vallelia.network.safeApiCall
import repository.SplashSettingsRequest

suspend fun loadSplashSettings(vm: SplashViewModel, token: String) {
    val result = safeApiCall(
        SplashSettingsRequest(
            repository = vm.repository,
            token = token
        )
    )
    // Must run on the main thread, because setValue requires it.
    vm.settingsResult.value = result
}
