/*
 * A plain holder; products stays null until deserialization sets it.
 */
package app.vallelia.android.network.models.asyncDashboard

/** The home dashboard: the products it shows. */
class DashboardData {
    var products: List<Value>? = null
}
