/*
 * Fetches start-up status through SplashRepository's api at the relative init-data path, with
 * token-built headers.
 */
package repository

class SplashInitDataRequest(
    private val repository: SplashRepository,
    private val token: String,
) {
    /**
     * The app's start-up status, from the server's base URL.
     */
    suspend operator fun invoke() =
        repository.api.getInitData(
            "init-data",
            repository.headers(token)
        )
}
