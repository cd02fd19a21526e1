package app.vallelia.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.vallelia.android.network.models.cart.CouponModelElement
import app.vallelia.android.result.CouponResult
import kotlinx.coroutines.launch
import repository.ApplyCouponRepository
import viewmodel.GetCouponTask

class CouponViewModel(val repository: ApplyCouponRepository) : ViewModel() {

    val couponResult = MutableLiveData<CouponResult<List<CouponModelElement>>>()

    fun fetchCoupon(code: String) = viewModelScope.launch(block = GetCouponTask(this, "coupons/$code", null))
}
