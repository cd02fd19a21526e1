/*
 * ForgotPasswordContent calls both through the form view's listener.
 */
package forgotpassword

/** What the forgot-password form reports: a checked e-mail to send the link to, or back. */
interface EmailSubmitListener {
    /**
     * Receives the address already trimmed.
     */
    fun onEmailSubmit(email: String)
    fun onBackPressed()
}
