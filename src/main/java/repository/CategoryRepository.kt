/*
 * Wraps the top-level custom-page and blog-category requests in safeApiCall, passing itself so
 * they reach apiService and createHeaders().
 */
package repository

import app.viewmodel.BasePresenter
import network.ApiService

class CategoryRepository(val apiService: ApiService) : BasePresenter() {

    suspend fun getCustomCategories(url: String) = safeApiCall { requestCustomPageList(this, url) }

    suspend fun getBlogCategories(url: String) = safeApiCall { requestAllBlogCategories(this, url) }
}
