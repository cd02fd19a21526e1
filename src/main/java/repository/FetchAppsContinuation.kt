package repository

import java.util.HashMap

public suspend fun FetchAppsContinuation(repository: MyAppsRepository, params: HashMap<String, Any>): Any? {
   var apiService = repository.apiService;
   // The createParams() result goes in the headers slot, ahead of params.
   var headers = repository.createParams();
   return apiService.fetchApps(headers, params);
}
