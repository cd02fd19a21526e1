/*
 * A hand-built view binding holding the address screen's root and its check icon.
 */
package databinding

import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding

class FragmentAddressBinding(override val root: LinearLayout, val checkIcon: ImageView) : ViewBinding
