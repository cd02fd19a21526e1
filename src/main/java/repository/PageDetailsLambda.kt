package repository

class PageDetailsLambda(
    private val _aRepo: DetailsRepository,
    private val _path: String,
    private val _idNum: String,
    private val _titleTxt: String
) {
    suspend operator fun invoke(): Any? {
        val _hdrs = _aRepo.createHeaders()
        // Insertion order is kept: include[], page_id, then the optional page_title.
        val _params = linkedMapOf<String, String>().apply {
            put("include[]", _idNum)
            put("page_id", _idNum)
            // An empty title is left out, not sent blank.
            if (_titleTxt.isNotEmpty()) {
                put("page_title", _titleTxt)
            }
        }
        return _aRepo.apiService.getPageDetails(_path, _hdrs, _params)
    }
}
