/*
 * success takes its duration from the caller, while error is always fixed at Toast.LENGTH_LONG.
 */
package toasts

import android.content.Context
import android.widget.Toast

/** The app's toasts, given back unshown so the caller shows them. */
object ToastMessages {
    /**
     * duration should be Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
     */
    fun success(context: Context, message: String, duration: Int): Toast = Toast.makeText(context, message, duration)

    fun error(context: Context, message: String): Toast = Toast.makeText(context, message, Toast.LENGTH_LONG)
}
