package repository

class CreateOrderLambda(
    private val _aRepo: PaymentsRepository,
    private val _path: String,
    private val _orderKey: String,
    private val _data: HashMap<String, Any>
) {
    /**
     * Only this call passes a key into createHeaders; the others pass nothing.
     */
    suspend operator fun invoke() =
        _aRepo.apiService.createOrder(_path, _aRepo.createHeaders(_orderKey), _data)
}
