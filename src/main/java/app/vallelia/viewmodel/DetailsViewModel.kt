package app.vallelia.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.vallelia.android.result.CouponResult
import com.google.gson.JsonElement
import repository.DetailsRepository

class DetailsViewModel(val repository: DetailsRepository) : ViewModel() {

    val customApiDetailsLiveData = MutableLiveData<CouponResult<JsonElement>>()
}
