/*
 * Fetches the app list for MyAppsRepository, passing the caller's params map through as the second
 * argument.
 */
package repository

import java.util.HashMap

suspend fun requestApps(repository: MyAppsRepository, params: HashMap<String, Any>) =
    // The createParams() result goes in the headers slot, ahead of params.
    repository.apiService.fetchApps(repository.createParams(), params)
