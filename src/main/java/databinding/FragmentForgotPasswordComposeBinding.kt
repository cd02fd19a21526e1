/*
 * A view binding holding the RelativeLayout root, the AMSForgetPasswordComposeView form and a
 * progress bar, all passed in.
 */
package databinding

import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.viewbinding.ViewBinding
import com.appmysite.baselibrary.forgotPassword.AMSForgetPasswordComposeView

class FragmentForgotPasswordComposeBinding(
    override val root: RelativeLayout,
    val forgotPasswordView: AMSForgetPasswordComposeView,
    val progressBar: ProgressBar,
) : ViewBinding
