package repository

public suspend fun GetAllCountriesProfileContinuation(repository: ProfileRepository, url: String): Any? {
   var apiService = repository.apiService;
   // The same call as the cart version, but through ProfileRepository's createHeaders().
   var headers = repository.createHeaders();
   return apiService.getAllCountries(url, headers);
}
