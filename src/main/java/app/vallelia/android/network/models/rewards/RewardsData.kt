/*
 * The balance is a count; its money value is kept as text.
 */
package app.vallelia.android.network.models.rewards

/** The signed-in user's reward points. */
class RewardsData {
    var points_balance: Int = 0
    var points_value: String? = null
}
