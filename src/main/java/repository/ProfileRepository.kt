/*
 * Wraps the top-level profile, country and password requests in safeApiCall, passing itself so
 * each of them reaches apiService and createHeaders().
 */
package repository

import app.viewmodel.BasePresenter
import network.ApiService

class ProfileRepository(val apiService: ApiService) : BasePresenter() {

    suspend fun getUserProfile(url: String, token: String) =
        safeApiCall { requestUserProfile(this, url, token) }

    /**
     * Resolves to the ProfileRepository overload of requestAllCountries, not the CartRepository
     * one.
     */
    suspend fun getCountries(url: String) = safeApiCall { requestAllCountries(this, url) }

    suspend fun changePassword(url: String, token: String, body: HashMap<String, String>) =
        safeApiCall { requestChangePassword(this, url, token, body) }
}
