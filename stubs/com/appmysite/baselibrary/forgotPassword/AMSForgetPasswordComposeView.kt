// Stand-in for the base UI library's forgot-password view (com.appmysite.baselibrary), which is
// not served: a FrameLayout holding the ComposeView the screen fills and the form's listener.
package com.appmysite.baselibrary.forgotPassword

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.compose.ui.platform.ComposeView
import forgotpassword.EmailSubmitListener

class AMSForgetPasswordComposeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    val composeView = ComposeView(context).also { addView(it) }
    private var submitListener: EmailSubmitListener? = null
    val listener get() = submitListener

    fun setListener(listener: EmailSubmitListener) {
        submitListener = listener
    }
}
