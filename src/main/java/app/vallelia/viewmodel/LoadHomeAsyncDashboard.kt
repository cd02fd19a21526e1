/*
 * Fetches the home dashboard with the token and stores the guarded result in vm.dashboardResult,
 * where it stays for later observers.
 */
package app.vallelia.viewmodel

import app.vallelia.network.safeApiCall
import repository.HomeDashboardRequest

suspend fun loadHomeAsyncDashboard(vm: HomeViewModel, token: String) {
    val result = safeApiCall(
        HomeDashboardRequest(
            repository = vm.repository,
            token = token
        )
    )
    // Must run on the main thread, because LiveData.setValue checks for it.
    vm.dashboardResult.value = result
}
