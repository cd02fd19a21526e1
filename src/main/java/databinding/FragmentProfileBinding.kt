/*
 * Binds the profile screen: the constructor finds every view by id in the given root, and inflate
 * creates that root from R.layout.fragment_profile. The cl rows have mixed types, some TextView
 * and some LinearLayout, and each declared type must match the view at that id or construction
 * throws ClassCastException; a missing id throws NullPointerException. Each vw view shares its
 * suffix with a cl row, from profile to logout.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import app.vallelia.android.R
import com.appmysite.baselibrary.settings.AMSSettingView
import com.appmysite.baselibrary.titlebar.AMSTitleBar

class FragmentProfileBinding(override val root: View) : ViewBinding {
    val amsTitleBar: AMSTitleBar = root.findViewById(R.id.ams_title_bar)
    val amsComposeView: AMSSettingView = root.findViewById(R.id.ams_compose_view)
    val tvUsername: TextView = root.findViewById(R.id.tv_username)
    val tvEmail: TextView = root.findViewById(R.id.tv_email)
    val tvRewards: TextView = root.findViewById(R.id.tv_rewards)
    val tvVersionName: TextView = root.findViewById(R.id.tv_version_name)
    val tvChat: TextView = root.findViewById(R.id.tv_chat)
    val ivChat: ImageView = root.findViewById(R.id.iv_chat)
    val clProfile: TextView = root.findViewById(R.id.cl_profile)
    val clAddress: LinearLayout = root.findViewById(R.id.cl_address)
    val clOrders: LinearLayout = root.findViewById(R.id.cl_orders)
    val clRewards: LinearLayout = root.findViewById(R.id.cl_rewards)
    val clPassword: TextView = root.findViewById(R.id.cl_password)
    val clSettings: TextView = root.findViewById(R.id.cl_settings)
    val clChat: LinearLayout = root.findViewById(R.id.cl_chat)
    val clLogin: TextView = root.findViewById(R.id.cl_login)
    val clLogout: TextView = root.findViewById(R.id.cl_logout)
    val vwProfile: View = root.findViewById(R.id.vw_profile)
    val vwAddress: View = root.findViewById(R.id.vw_address)
    val vwOrders: View = root.findViewById(R.id.vw_orders)
    val vwRewards: View = root.findViewById(R.id.vw_rewards)
    val vwPassword: View = root.findViewById(R.id.vw_password)
    val vwSettings: View = root.findViewById(R.id.vw_settings)
    val vwLogin: View = root.findViewById(R.id.vw_login)
    val vwLogout: View = root.findViewById(R.id.vw_logout)

    companion object {
        // With attachToParent true, LayoutInflater adds the inflated view to parent and returns
        // parent, so parent becomes root and the lookups search its whole tree; with false the
        // inflated view itself is root.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            FragmentProfileBinding(inflater.inflate(R.layout.fragment_profile, parent, attachToParent))
    }
}
