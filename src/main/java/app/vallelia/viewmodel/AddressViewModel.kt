/*
 * Holds the address screen's profile result.
 */
package app.vallelia.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.vallelia.android.network.models.userProfile.UserProfileData
import app.vallelia.android.result.CouponResult
import repository.AddressRepository

class AddressViewModel(val repository: AddressRepository) : ViewModel() {

    /**
     * loadAddressUserProfile sets the result and then null, so observers must skip null.
     */
    val userProfileResult = MutableLiveData<CouponResult<UserProfileData?>>()
}
