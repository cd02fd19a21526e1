/*
 * Finds the login screen's title bar, AMSLoginView and skip button by id in an inflated root when
 * constructed; each id must exist in that layout.
 */
package databinding

import android.view.View
import android.widget.Button
import androidx.viewbinding.ViewBinding
import app.vallelia.android.R
import com.appmysite.baselibrary.login.AMSLoginView
import com.appmysite.baselibrary.titlebar.AMSTitleBar

class FragmentLoginBinding(override val root: View) : ViewBinding {
    val amsTitleBar: AMSTitleBar = root.findViewById(R.id.ams_title_bar)
    val amsLoginView: AMSLoginView = root.findViewById(R.id.ams_login_view)
    val btnSkip: Button = root.findViewById(R.id.btn_skip)
}
