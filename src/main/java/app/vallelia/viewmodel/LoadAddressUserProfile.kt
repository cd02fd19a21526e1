/*
 * Fetches the user profile for the address screen and hands it to userProfileResult once;
 * AddressFragment starts it only when its view has started.
 */
package app.vallelia.viewmodel

import app.vallelia.network.safeApiCall
import repository.AddressUserProfileFetch

suspend fun loadAddressUserProfile(vm: AddressViewModel, token: String, endpoint: String) {
    val result = safeApiCall(
        AddressUserProfileFetch(
            repository = vm.repository,
            token = token,
            endpoint = endpoint
        )
    )
    // setValue delivers at once, so active observers see the result before the reset; inactive
    // observers never see it.
    vm.userProfileResult.value = result
    /** Reset after delivering the result */
    vm.userProfileResult.value = null
}
