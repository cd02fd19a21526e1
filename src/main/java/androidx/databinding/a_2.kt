package androidx.databinding

import android.view.View

@Suppress("ClassName")
object a_2 {
    /** The descendant of [view] with [id], or null. */
    fun <T : View> R0(view: View, id: Int): T? = view.findViewById(id)
}
