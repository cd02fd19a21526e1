/*
 * A view binding of a FrameLayout root and its progress bar.
 */
package databinding

import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.viewbinding.ViewBinding

class FragmentDefaultDataBinding(override val root: FrameLayout, val progressBar: ProgressBar) : ViewBinding
