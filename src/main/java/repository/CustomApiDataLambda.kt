/*
 * Fetches custom API data from url through apiService, building headers anew on each invoke.
 */
package repository

class CustomApiDataLambda(
    private val repository: DetailsRepository,
    private val url: String
) {
    suspend operator fun invoke() =
        repository.apiService.getCustomApiData(url, repository.createHeaders())
}
