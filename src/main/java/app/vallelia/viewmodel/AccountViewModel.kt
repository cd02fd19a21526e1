/*
 * Holds the account screen's results in one LiveData per call. Each load launches in
 * viewModelScope and sets its holder on the main thread when the repository returns.
 */
package app.vallelia.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.vallelia.android.network.models.countries.Country
import app.vallelia.android.network.models.userProfile.UserProfileData
import app.vallelia.android.result.CouponResult
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import repository.ProfileRepository

class AccountViewModel(val repository: ProfileRepository) : ViewModel() {

    val userProfileResponse = MutableLiveData<CouponResult<UserProfileData>>()
    val countriesResponse = MutableLiveData<CouponResult<List<Country>>>()
    val changePasswordResponse = MutableLiveData<CouponResult<Any?>>()

    /** The only profile fetch under way (a new one cancels it), cancelled on logout so that its answer sets nothing. */
    var profileFetch: Job? = null

    /**
     * The previous fetch is cancelled and the new job is kept, so cancelling profileFetch always
     * stops the latest fetch.
     */
    fun fetchUserProfile(url: String, token: String) = viewModelScope.launch {
        userProfileResponse.value = repository.getUserProfile(url, token)
    }.also { profileFetch?.cancel(); profileFetch = it }

    fun fetchCountries(url: String) = viewModelScope.launch {
        // Each call overwrites the previous countries result.
        countriesResponse.value = repository.getCountries(url)
    }

    fun changePassword(url: String, token: String, body: HashMap<String, String>) = viewModelScope.launch {
        changePasswordResponse.value = repository.changePassword(url, token, body)
    }
}
