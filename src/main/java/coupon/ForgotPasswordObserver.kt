/*
 * Handles the reset-link answer: the progress bar is hidden on any result and the server's message
 * is toasted. Only on success is the fragment removed through HomeActivity.
 */
package coupon

import androidx.lifecycle.Observer
import app.vallelia.android.network.models.forgotPassword.ForgotPasswordData
import app.vallelia.android.result.CouponResult
import app.vallelia.android.ui.activities.HomeActivity
import databinding.FragmentForgotPasswordComposeBinding
import utils.ViewUtils

/** The reset-link answer: the server's message, and back once the link is sent. */
class ForgotPasswordObserver(val fragment: ForgotPasswordFragment) : Observer<CouponResult<ForgotPasswordData?>> {
    override fun onChanged(value: CouponResult<ForgotPasswordData?>) {
        // fragment.binding must be a FragmentForgotPasswordComposeBinding, or the cast fails.
        ViewUtils.hide((fragment.binding as FragmentForgotPasswordComposeBinding).progressBar)
        when (value) {
            is CouponResult.CouponSuccess -> {
                value.data?.message?.let { ViewUtils.toast(fragment, it) }
                (fragment.requireActivity() as HomeActivity).removeFragment(fragment)
            }
            is CouponResult.CouponError -> value.errorBody?.message?.let { ViewUtils.toast(fragment, it) }
        }
    }
}
