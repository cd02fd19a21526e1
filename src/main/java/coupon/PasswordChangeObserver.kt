package coupon

import android.view.View
import android.widget.Toast
import androidx.lifecycle.Observer
import app.vallelia.android.result.CouponResult
import app.vallelia.android.R
import com.appmysite.baselibrary.titlebar.AMSTitleBar
import toasts.ToastMessages

/**
 * Observer that shows the result of a password change request to the user. Any non-null result
 * first hides the fragment's progress bar. Success shows a confirmation toast and then runs the
 * BACK title-bar action to leave the screen. Errors show the server's message in an error toast.
 */
class PasswordChangeObserver(
    private val fragment: ChangePasswordFragment
) : Observer<CouponResult<*>?> {

    override fun onChanged(result: CouponResult<*>?) {
        // Null emissions are ignored, so the progress bar stays visible.
        result?.let {
            fragment.binding.progressBar.visibility = View.GONE

            // Result types other than success or error only hide the progress bar.
            when (it) {
                is CouponResult.CouponSuccess -> {
                    ToastMessages.success(
                        fragment.requireContext(),
                        fragment.getString(R.string.password_change_success_message),
                        Toast.LENGTH_SHORT
                    ).show()
                    fragment.handleTitleBarAction(AMSTitleBar.LeftButton.BACK, fragment)
                }
                is CouponResult.CouponError -> {
                    // If errorBody or its message is null, toString() produces the text "null".
                    ToastMessages.error(
                        fragment.requireContext(), it.errorBody?.message.toString()
                    ).show()
                }
            }
        }
    }

}
