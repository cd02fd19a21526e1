package repository

class CustomSearchFetchLambda(
    private val _aRepo: CustomSearchRepository,
    private val _path: String,
    private val _data: HashMap<String, Any>?
) {
    /**
     * _data may be null and is passed through unchanged after headers.
     */
    suspend operator fun invoke() =
        _aRepo.apiService.fetchData(_path, _aRepo.createHeaders(), _data)
}
