package repository

class PostDetailsLambda(
    private val _aRepo: DetailsRepository,
    private val _path: String,
    private val _data: HashMap<String, Any>?
) {
    /**
     * _data may be null; it goes after the headers unchanged.
     */
    suspend operator fun invoke() =
        _aRepo.apiService.getPostDetails(_path, _aRepo.createHeaders(), _data)
}
