package repository

import app.viewmodel.BasePresenter
import network.ApiService

class DetailsRepository(val apiService: ApiService) : BasePresenter() {

    suspend fun getCustomApiDetails(url: String) = safeApiCall { CustomApiDataLambda(this, url)() }
}
