/*
 * Finds the change-password screen's title bar, password field, submit button and progress bar by
 * id in an inflated root, once at construction; every id must be present.
 */
package databinding

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import androidx.viewbinding.ViewBinding
import app.vallelia.android.R
import com.appmysite.baselibrary.titlebar.AMSTitleBar

class FragmentChangePasswordBinding(override val root: View) : ViewBinding {
    val titleBar: AMSTitleBar = root.findViewById(R.id.ams_title_bar)
    val etPassword: EditText = root.findViewById(R.id.et_password)
    val btnChangePassword: Button = root.findViewById(R.id.btn_change_password)
    val progressBar: ProgressBar = root.findViewById(R.id.progress_bar)
}
