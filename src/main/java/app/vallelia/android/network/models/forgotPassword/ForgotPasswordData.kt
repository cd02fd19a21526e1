/*
 * Plain holder for the server's reset-link message, null until set.
 */
package app.vallelia.android.network.models.forgotPassword

/** The answer to a reset-link request. */
class ForgotPasswordData {
    var message: String? = null
}
