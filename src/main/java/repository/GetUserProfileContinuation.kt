package repository

public suspend fun GetUserProfileContinuation(repository: ProfileRepository, userId: String, token: String): Any? {
   var apiService = repository.apiService;
   // The token is turned into headers; userId is sent separately from them.
   var headers = repository.createHeaders(token);
   return apiService.getUserProfile(userId, headers);
}
