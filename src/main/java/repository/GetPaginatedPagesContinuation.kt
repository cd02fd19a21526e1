package repository

import java.util.HashMap

public suspend fun GetPaginatedPagesContinuation(repository: PageListRepository, url: String, params: HashMap<String, Any>): Any? {
   var apiService = repository.apiService;
   var headers = repository.createHeaders();
   // Headers come before params here, the reverse of getAllReviews' argument order.
   return apiService.getPaginatedPages(url, headers, params);
}
