package repository

public suspend fun GetAllCountriesCartContinuation(repository: CartRepository, url: String): Any? {
   var apiService = repository.apiService;
   // No token is passed here, so these headers come from createHeaders().
   var headers = repository.createHeaders();
   return apiService.getAllCountries(url, headers);
}
