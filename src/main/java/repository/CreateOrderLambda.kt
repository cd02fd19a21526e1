package repository

class CreateOrderLambda(
    private val repository: PaymentsRepository,
    private val url: String,
    private val token: String,
    private val order: HashMap<String, Any>
) {
    /**
     * Unlike the other *Lambda classes, passes the user's token into createHeaders.
     */
    suspend operator fun invoke() =
        repository.apiService.createOrder(url, repository.createHeaders(token), order)
}
