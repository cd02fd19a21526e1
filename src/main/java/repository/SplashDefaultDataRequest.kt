/*
 * Fetches default data through SplashRepository's api at the relative default-data path, sending
 * headers built from the caller's token, like the other splash requests.
 */
package repository

class SplashDefaultDataRequest(
    private val repository: SplashRepository,
    private val token: String,
) {
    /**
     * The store's default data, whose api_version_info names every other endpoint, from the
     * server's base URL.
     */
    suspend operator fun invoke() =
        repository.api.getDefaultData(
            "default-data",
            repository.headers(token)
        )
}
