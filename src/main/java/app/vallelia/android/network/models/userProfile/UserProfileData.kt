/*
 * Holds the signed-in profile; its id keys ApiData's order list, and billing reuses the order
 * Billing type through the typealias below.
 */
package app.vallelia.android.network.models.userProfile

/** The signed-in user's profile. */
class UserProfileData {
    var id: Int = 0
    var first_name: String? = null
    var last_name: String? = null
    var name: String? = null
    var email: String? = null
    var ams_rewards_points_balance: Int = 0
    var billing: Billing? = null
}

typealias Billing = app.vallelia.android.network.models.order.Billing
