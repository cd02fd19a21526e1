/*
 * Plain holder for a status and a message, both null until set.
 */
package app.vallelia.android.network.models.initData

class InitData {
    var status: String? = null
    var message: String? = null
}
