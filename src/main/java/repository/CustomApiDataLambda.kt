package repository

class CustomApiDataLambda(
    private val _aRepo: DetailsRepository,
    private val _path: String
) {
    /**
     * Takes no body or params, only the path and fresh headers.
     */
    suspend operator fun invoke() =
        _aRepo.apiService.getCustomApiData(_path, _aRepo.createHeaders())
}
