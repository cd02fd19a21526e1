/*
 * Plain holder for the cookie value and its name, both null until set.
 */
package app.vallelia.android.network.models.authCookies

/** The session cookie the server gives for a username and password. */
class AuthCookiesData {
    var cookie: String? = null
    var cookie_name: String? = null
}
