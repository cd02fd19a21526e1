/*
 * Keeps the applied coupons and the discount amount across screens.
 */
package app.vallelia.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.vallelia.android.network.models.cart.CouponModelElement

/** Activity-scoped: the applied coupons and their total discount outlive the coupon screen. */
class ApplyCouponViewModel : ViewModel() {

    val amount = MutableLiveData<Float>()
    /**
     * A plain list; observers learn of changes only when a list is set on data.
     */
    var coupons = ArrayList<CouponModelElement>()
    val data = MutableLiveData<ArrayList<CouponModelElement>>()
}
