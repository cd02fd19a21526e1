/*
 * Copies every coupon with free_shipping set into the shared coupons list as a Coupons holding its
 * amount and code; entries are appended on each change without clearing, and a null field throws.
 */
package coupon

import androidx.lifecycle.Observer
import app.vallelia.android.network.models.cart.CouponModelElement
import app.vallelia.android.network.models.shipping.Coupons

class FreeShippingCouponObserver(val coupons: ArrayList<Coupons>) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        val list = value as ArrayList<CouponModelElement>
        for (i in list.indices) {
            if (list[i].free_shipping!!) {
                val couponData = Coupons().apply {
                    amount = list[i].amount!!
                    code = list[i].code!!
                }
                coupons.add(couponData)
            }
        }
    }
}
