package androidx.lifecycle

import android.text.Html
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment

/** The app's small view and value helpers. */
@Suppress("ClassName")
object q0_2 {
    /** Hides the view. */
    fun r(view: View) {
        view.visibility = View.GONE
    }

    /** Shows the view. */
    fun R(view: View) {
        view.visibility = View.VISIBLE
    }

    fun s(list: Collection<*>) = list.isNotEmpty()

    /** A 0/1 flag of the store settings as a boolean. */
    fun t(flag: Int) = flag == 1

    /** HTML text as plain text. */
    fun b(html: String) = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString()

    fun S(fragment: Fragment, message: String) =
        Toast.makeText(fragment.requireContext(), message, Toast.LENGTH_SHORT).show()
}
