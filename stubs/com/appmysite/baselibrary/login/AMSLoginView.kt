// Stand-in for the base UI library's login view (com.appmysite.baselibrary), which is not served:
// e-mail, password and first-name fields, sign-in and sign-up buttons and a "Forgot password?"
// text, built in code.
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
    fun onSignUp(email: String, password: String, additionalFields: HashMap<String, Any>)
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
    val firstName = EditText(context).apply { hint = "First name" }
    val signUp = Button(context).apply { text = "Create account" }
    var listener: AMSLoginListener? = null

    init {
        orientation = VERTICAL
        listOf(email, password, signIn, forgotPassword, firstName, signUp).forEach { addView(it) }
        signIn.setOnClickListener(ViewClickListener(this, 5))
        forgotPassword.setOnClickListener { listener?.onForgotPassword() }
        signUp.setOnClickListener {
            listener?.onSignUp(email.text.toString().trim(), password.text.toString(), hashMapOf("first_name" to firstName.text.toString()))
        }
    }

    companion object {
        /** The sign-in click: the listener hears the trimmed e-mail and the password. */
        fun handleClick(view: AMSLoginView) =
            view.listener?.onLogin(view.email.text.toString().trim(), view.password.text.toString())
    }
}
