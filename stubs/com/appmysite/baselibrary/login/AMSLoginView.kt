// Stand-in for the base UI library's login view (com.appmysite.baselibrary), which is not served:
// e-mail and password fields, a sign-in button and a "Forgot password?" text, built in code.
package com.appmysite.baselibrary.login

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import coupon.ViewClickListener

interface AMSLoginListener {
    fun onLogin(email: String, password: String)
    fun onForgotPassword()
}

class AMSLoginView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    val email = EditText(context).apply { hint = "E-mail or username" }
    val password = EditText(context).apply {
        hint = "Password"
        inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
    }
    val signIn = Button(context).apply { text = "Sign in" }
    val forgotPassword = TextView(context).apply { text = "Forgot password?" }
    var listener: AMSLoginListener? = null

    init {
        orientation = VERTICAL
        listOf(email, password, signIn, forgotPassword).forEach { addView(it) }
        signIn.setOnClickListener(ViewClickListener(this, 5))
        forgotPassword.setOnClickListener { listener?.onForgotPassword() }
    }

    companion object {
        /** The sign-in click: the listener hears the trimmed e-mail and the password. */
        fun handleClick(view: AMSLoginView) =
            view.listener?.onLogin(view.email.text.toString().trim(), view.password.text.toString())
    }
}
