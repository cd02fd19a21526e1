package repository

public suspend fun GetRewardsAndPointsContinuation(repository: CartRepository, url: String): Any? {
   var apiService = repository.apiService;
   // Headers are built without a token; the url is passed as given.
   var headers = repository.createHeaders();
   return apiService.getRewardsAndPoints(url, headers);
}
