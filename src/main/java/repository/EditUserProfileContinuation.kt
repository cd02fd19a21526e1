package repository

import java.util.HashMap

public suspend fun EditUserProfileContinuation(repository: ProfileRepository, userId: String, token: String, body: HashMap<String, Any>): Any? {
   var apiService = repository.apiService;
   // The token goes into the headers; body values may be any type.
   var headers = repository.createHeaders(token);
   return apiService.editUserProfile(userId, headers, body);
}
