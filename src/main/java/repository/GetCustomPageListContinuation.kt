package repository

public suspend fun GetCustomPageListContinuation(repository: CategoryRepository, url: String): Any? {
   var apiService = repository.apiService;
   // The url goes through as given; headers are built without a token.
   var headers = repository.createHeaders();
   return apiService.getCustomPageList(url, headers);
}
