package repository

public suspend fun GetAllBlogCategoriesContinuation(repository: CategoryRepository, url: String): Any? {
   var apiService = repository.apiService;
   // No token is passed, so createHeaders() runs with no arguments here.
   var headers = repository.createHeaders();
   return apiService.getAllBlogCategories(url, headers);
}
