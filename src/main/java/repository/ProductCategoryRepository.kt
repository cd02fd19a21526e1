/*
 * Fetches product categories straight from apiService inside safeApiCall, using token-free
 * createHeaders().
 */
package repository

import app.viewmodel.BasePresenter
import network.ApiService

class ProductCategoryRepository(val apiService: ApiService) : BasePresenter() {

    suspend fun getProductCategories(url: String) = safeApiCall { apiService.getAllCategories(url, createHeaders()) }
}
