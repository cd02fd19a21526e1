/*
 * Logs out through MyAppsRepository's apiService; logout takes no url.
 */
package repository

suspend fun requestLogout(repository: MyAppsRepository) =
    // Headers come from createParams() with no arguments; no token is passed.
    repository.apiService.logout(repository.createParams())
