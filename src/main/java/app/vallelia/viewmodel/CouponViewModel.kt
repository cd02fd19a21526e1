/*
 * Holds the coupon list result, together with the repository that fetches it.
 */
package app.vallelia.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.vallelia.android.network.models.cart.CouponModelElement
import app.vallelia.android.result.CouponResult
import repository.ApplyCouponRepository

class CouponViewModel(val repository: ApplyCouponRepository) : ViewModel() {

    val couponResult = MutableLiveData<CouponResult<List<CouponModelElement>>>()
}
