/*
 * Nests the asset folder names as the JSON gives them; every level may be null, so a path like
 * loginRegister?.loginBackground?.background needs each step checked.
 */
package app.vallelia.android.network.models.defaultData

/** Folder names of the app's assets, below aws_url/user_id/app_id/. */
class AwsDirectory {
    var icons: Icons? = null
    var loginRegister: LoginRegister? = null
}

class Icons {
    var flaticon: String? = null
}

class LoginRegister {
    var loginBackground: LoginBackground? = null
}

class LoginBackground {
    var background: String? = null
}
