/*
 * Gives each screen a vertical LinearLayout with an AMSTitleBar on top and whatever content()
 * returns below it; SettingsFragment and ChatFragment keep the null default, so they show only the
 * bar. Opening and closing screens goes through HomeActivity, so the host must be one or the casts
 * throw ClassCastException.
 */
package coupon

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import app.vallelia.android.ui.activities.HomeActivity
import com.appmysite.baselibrary.titlebar.AMSTitleBar
import titlebar.CouponView

/**
 * A screen of its title bar ([title]) over its [content].
 * Back leaves it.
 */
open class TitleFragment(private val title: String) : Fragment(), CouponView {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            addView(AMSTitleBar(requireContext()).apply {
                setTitleBarHeading(title)
                // An argument fromBottom of true hides the left button; no arguments or no such
                // key fall back to BACK.
                setLeftButton(if (arguments?.getBoolean("fromBottom") == true) AMSTitleBar.LeftButton.NONE else AMSTitleBar.LeftButton.BACK)
                setTitleBarListener(this@TitleFragment)
            })
            content()?.let { addView(it) }
        }

    /** What the screen shows under its title bar. */
    open fun content(): View? = null

    fun openFragment(fragment: Fragment) = (requireActivity() as HomeActivity).addFragment(fragment)

    override fun onTitleBarButtonClick(button: AMSTitleBar.LeftButton?) {
        // Every button but BACK is ignored.
        if (button == AMSTitleBar.LeftButton.BACK) (requireActivity() as HomeActivity).removeFragment(this)
    }
}

class SettingsFragment : TitleFragment("Settings")
class ChatFragment : TitleFragment("Chat")
