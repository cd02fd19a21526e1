/*
 * Plain holder for the start-up configuration, kept by ApiData under "default_data"; nested parts
 * may be null, while service and store_authorization fall back to 0, which per their notes means
 * not a shop and no login row.
 */
package app.vallelia.android.network.models.defaultData

/**
 * The app configuration the server hands out at start (the "default data"). Holds the URL of
 * every endpoint in [api_version_info], the theme settings the screens read, and the parts of
 * the asset address (aws_url/user_id/app_id/aws_directory...).
 */
class DefaultData {
    var api_version_info: ApiVersionInfo? = null
    var theme: Theme? = null

    /** 5 means the store is a shop (address, orders and rewards rows on the account screen). */
    var service: Int = 0

    /** 0 disables the login row of the account screen. */
    var store_authorization: Int = 0

    var aws_url: String? = null
    var user_id: String? = null
    var app_id: String? = null
    var aws_directory: AwsDirectory? = null
}
