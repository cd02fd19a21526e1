/*
 * ApiData saves it under "login_data"; saving null makes the stored session read back as null.
 */
package app.vallelia.android.network.models.login

/** A signed-in session: the Authorization header is token_type + " " + access_token. */
class LoginData {
    var token_type: String = ""
    var access_token: String = ""
}
