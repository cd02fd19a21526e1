/*
 * Calls the custom API data endpoint through the webview repository and sends its default headers.
 */
package repository

class WebviewCustomApiFetch(
    private val repository: WebviewRepository,
    private val endpoint: String,
) {

    suspend operator fun invoke() =
        repository.api.getCustomApiData(
            endpoint,
            repository.headers()
        )
}
