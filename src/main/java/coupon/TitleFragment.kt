package coupon

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import app.vallelia.android.ui.activities.HomeActivity
import com.appmysite.baselibrary.titlebar.AMSTitleBar
import titlebar.CouponView

/**
 * A screen that so far shows only its title bar: [title], or the argument [titleKey] when given.
 * Back leaves it.
 */
open class TitleFragment(private val title: String, private val titleKey: String? = null) : Fragment(), CouponView {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        FrameLayout(requireContext()).apply {
            addView(AMSTitleBar(requireContext()).apply {
                setTitleBarHeading(titleKey?.let { arguments?.getString(it) } ?: title)
                setLeftButton(if (arguments?.getBoolean("fromBottom") == true) AMSTitleBar.LeftButton.NONE else AMSTitleBar.LeftButton.BACK)
                setTitleBarListener(this@TitleFragment)
            }, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }

    override fun onTitleBarButtonClick(button: AMSTitleBar.LeftButton?) {
        if (button == AMSTitleBar.LeftButton.BACK) (requireActivity() as HomeActivity).removeFragment(this)
    }
}

class HomeFragment : TitleFragment("Home")
class ProductListFragment : TitleFragment("Products", "productListTitle")
class EditProfileFragment : TitleFragment("Edit Profile")
class OrdersFragment : TitleFragment("Orders")
class ChangePasswordFragment : TitleFragment("Change Password")
class SettingsFragment : TitleFragment("Settings")
class AddressFragment : TitleFragment("Address")
class ChatFragment : TitleFragment("Chat")
