/*
 * Loads the dashboard through HomeRepository's api, naming the endpoint by relative path and
 * sending headers built from the caller's token.
 */
package repository

class HomeDashboardRequest(
    private val repository: HomeRepository,
    private val token: String,
) {
    /**
     * The home screen's product sections, from the server's base URL.
     */
    suspend operator fun invoke() =
        repository.api.getDashboard(
            "dashboard",
            repository.headers(token)
        )
}
