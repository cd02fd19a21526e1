package repository

class PaymentMethodsLambda(
    private val _aRepo: PaymentsRepository,
    private val _path: String
) {
    /**
     * Path-only request; headers are created anew on each invoke.
     */
    suspend operator fun invoke() =
        _aRepo.apiService.getPaymentMethods(_path, _aRepo.createHeaders())
}
