package repository

import app.vallelia.android.network.models.countries.Country
import app.vallelia.android.network.models.userProfile.UserProfileData
import app.viewmodel.BasePresenter
import network.ApiService

class ProfileRepository(val apiService: ApiService) : BasePresenter() {

    suspend fun getUserProfile(url: String, token: String) =
        safeApiCall { GetUserProfileContinuation(this, url, token) as UserProfileData }

    @Suppress("UNCHECKED_CAST")
    suspend fun getCountries(url: String) = safeApiCall { GetAllCountriesProfileContinuation(this, url) as List<Country> }

    suspend fun changePassword(url: String, token: String, body: HashMap<String, String>) =
        safeApiCall { ChangePasswordContinuation(this, url, token, body) }
}
