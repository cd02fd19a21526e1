/*
 * hide uses GONE, so the view also gives up its layout space. isOn counts only exactly 1 as on.
 */
package utils

import android.text.Html
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment

/** The app's small view and value helpers. */
object ViewUtils {
    fun hide(view: View) {
        view.visibility = View.GONE
    }

    fun show(view: View) {
        view.visibility = View.VISIBLE
    }

    /** A 0/1 flag of the store settings as a boolean. */
    fun isOn(flag: Int) = flag == 1

    /** HTML text as plain text. */
    fun fromHtml(html: String) = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString()

    /**
     * requireContext throws IllegalStateException when the fragment is not attached. The toast is
     * shown at once, at short length.
     */
    fun toast(fragment: Fragment, message: String) =
        Toast.makeText(fragment.requireContext(), message, Toast.LENGTH_SHORT).show()
}
