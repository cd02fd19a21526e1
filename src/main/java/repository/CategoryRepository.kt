package repository

import app.vallelia.android.network.models.blogCategories.BlogCategories
import app.vallelia.android.network.models.customApi.pages.CustomPageList
import app.viewmodel.BasePresenter
import network.ApiService

class CategoryRepository(val apiService: ApiService) : BasePresenter() {

    suspend fun getCustomCategories(url: String) = safeApiCall { GetCustomPageListContinuation(this, url) as CustomPageList }

    suspend fun getBlogCategories(url: String) = safeApiCall { GetAllBlogCategoriesContinuation(this, url) as BlogCategories }
}
