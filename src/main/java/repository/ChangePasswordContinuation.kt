package repository

import java.util.HashMap

public suspend fun ChangePasswordContinuation(repository: ProfileRepository, userId: String, token: String, body: HashMap<String, String>): Any? {
   var apiService = repository.apiService;
   // Headers carry the caller's token; the body map is forwarded unchanged.
   var headers = repository.createHeaders(token);
   return apiService.changePassword(userId, headers, body);
}
