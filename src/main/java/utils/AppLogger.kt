/*
 * Forwards to android.util.Log: v at verbose level, log at debug level.
 */
package utils

import android.util.Log

/** The app's debug log. */
object AppLogger {
    fun v(tag: String, message: String) = Log.v(tag, message)
    fun log(tag: String, message: String) = Log.d(tag, message)
}
