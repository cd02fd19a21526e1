/*
 * Fetches store settings through SplashRepository's api at the relative settings path, sending
 * headers built from the caller's token.
 */
package repository

class SplashSettingsRequest(
    private val repository: SplashRepository,
    private val token: String,
) {
    /**
     * The store settings (currency and number format), from the server's base URL.
     */
    suspend operator fun invoke() =
        repository.api.getSettings(
            "settings",
            repository.headers(token)
        )
}
