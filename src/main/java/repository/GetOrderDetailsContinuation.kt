package repository

import java.util.HashMap

public suspend fun GetOrderDetailsContinuation(repository: MyOrdersRepository, orderId: String, token: String, params: HashMap<String, Any>): Any? {
   var apiService = repository.apiService;
   var headers = repository.createHeaders(token);
   // Argument order here is orderId, headers, then params, unlike getAllReviews.
   return apiService.getOrderDetails(orderId, headers, params);
}
