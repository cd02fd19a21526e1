package repository

import java.util.HashMap

public suspend fun GetAllReviewsContinuation(repository: ReviewsRepository, url: String, params: HashMap<String, Any>): Any? {
   var apiService = repository.apiService;
   var headers = repository.createHeaders();
   // Params come before headers here, unlike getPaginatedPages and getOrderDetails.
   return apiService.getAllReviews(url, params, headers);
}
