/*
 * A plain holder; thumbnail starts null and isSelected starts false.
 */
package app.vallelia.android.network.models.asyncDashboard

/** A product image. isSelected is screen state, not sent by the server. */
class Image {
    var thumbnail: String? = null
    var isSelected: Boolean = false
}
