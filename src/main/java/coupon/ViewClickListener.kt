/*
 * One click listener class serves several screens: clickType picks a branch, and target is cast to
 * the type that branch expects. Branches toggle the address checkbox, leave product detail, open
 * products or home, or fire library widget callbacks. Any unlisted clickType cancels a loading
 * dialog. A target whose type does not match its clickType throws ClassCastException on click.
 */
package coupon

import android.view.View
import android.view.animation.AnimationUtils
import androidx.core.content.ContextCompat
import app.vallelia.android.R
import app.vallelia.android.ui.activities.HomeActivity
import com.appmysite.baselibrary.login.AMSLoginView
import com.appmysite.baselibrary.settings.AMSSettingView
import com.appmysite.baselibrary.sidemenu.AMSSideMenuView
import com.appmysite.baselibrary.titlebar.AMSTitleBar
import com.appmysite.baselibrary.titlebar.AMSWebViewTitleBar
import databinding.FragmentAddressBinding
import databinding.FragmentBottomNavBinding
import dialog.LoadingDialog

/**
 * Shared click listener; [clickType] selects which action runs on [target].
 */
class ViewClickListener(val target: Any, val clickType: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (clickType) {
            0 -> {
                val addressFragment = target as AddressFragment
                val binding = addressFragment.binding as FragmentAddressBinding
                val animation = AnimationUtils.loadAnimation(addressFragment.requireContext(), R.anim.view_tap)
                binding.checkIcon.startAnimation(animation)
                // Flips checked and shows the icon for the new state. For example, checked true
                // becomes false and shows the unchecked drawable.
                if (addressFragment.checked) {
                    addressFragment.checked = false
                    val updatedBinding = addressFragment.binding as FragmentAddressBinding
                    updatedBinding.checkIcon.setImageDrawable(ContextCompat.getDrawable(addressFragment.requireContext(), R.drawable.unchecked))
                } else {
                    addressFragment.checked = true
                    val updatedBinding = addressFragment.binding as FragmentAddressBinding
                    updatedBinding.checkIcon.setImageDrawable(ContextCompat.getDrawable(addressFragment.requireContext(), R.drawable.ic_tick))
                }
            }
            // Prepares back navigation before removing the detail fragment from the host activity.
            1 -> {
                val fragment = target as ProductDetailFragment
                (fragment.requireActivity() as HomeActivity).prepareBackNavigation()
                (fragment.requireActivity() as HomeActivity).removeFragment(fragment)
            }
            2 -> {
                val homeFragment = target as HomeFragment
                homeFragment.openFragment(ProductsFragment())
            }
            // Besides opening products, this branch sets the bottom navigation view to GONE.
            3 -> {
                val bottomNavFragment = target as BottomNavFragment
                bottomNavFragment.openFragment(ProductsFragment())
                (bottomNavFragment.binding as FragmentBottomNavBinding).bottomView.root.visibility = View.GONE
            }
            4 -> {
                val loginFragment = target as LoginFragment
                loginFragment.openFragment(HomeFragment())
            }
            // Delegates to the login view's static handler rather than to a listener.
            5 -> {
                AMSLoginView.handleClick(target as AMSLoginView)
            }
            // Branches 6 to 8 call the widget's listener only if one is set, through safe calls.
            6 -> {
                (target as AMSSettingView).listener?.onSettingClick()
            }
            7 -> {
                (target as AMSSideMenuView).listener?.onSideMenuClick()
            }
            // Only this branch catches exceptions; they are printed and the click is dropped.
            8 -> {
                try {
                    (target as AMSWebViewTitleBar).listener?.onTitleBarClick(AMSTitleBar.LeftButton.MENU)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            else -> {
                (target as LoadingDialog).cancel()
            }
        }
    }
}
