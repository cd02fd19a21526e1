package repository

public suspend fun LogoutContinuation(repository: MyAppsRepository): Any? {
   var apiService = repository.apiService;
   // Headers come from createParams() with no arguments; no token is passed.
   var headers = repository.createParams();
   return apiService.logout(headers);
}
