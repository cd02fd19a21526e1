/*
 * Puts one button under the Coupons title; ShowNewFragmentAction runs on each tap.
 */
package coupon

import android.widget.Button

/** The coupons entry of the Home screen: its button opens the coupon code screen. */
class CouponHostFragment : TitleFragment("Coupons") {
    override fun content() = Button(requireContext()).apply {
        text = "Check a coupon code"
        setOnClickListener { ShowNewFragmentAction(this@CouponHostFragment)() }
    }
}
