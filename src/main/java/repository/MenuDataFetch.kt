/*
 * Fetches menu data. The token is passed as its own argument here, and headers() is called without
 * it.
 */
package repository

class MenuDataFetch(
    private val repository: MenuRepository,
    private val endpoint: String,
    private val token: String,
) {

    suspend operator fun invoke() =
        repository.api.getMenuData(
            endpoint,
            repository.headers(),
            token
        )
}
