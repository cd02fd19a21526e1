/*
 * Builds a vertical layout of an AMSWebViewTitleBar above a WebView and routes the bar's clicks to
 * HomeActivity, so it only works inside that activity.
 */
package coupon

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import app.vallelia.android.ui.activities.HomeActivity
import com.appmysite.baselibrary.titlebar.AMSTitleBar
import com.appmysite.baselibrary.titlebar.AMSWebViewTitleBar
import com.appmysite.baselibrary.titlebar.AMSWebViewTitleBarListener

/** Shows the page at the argument "url" in a web view, under a title bar whose back leaves it. */
class WebViewFragment : Fragment(), AMSWebViewTitleBarListener {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            addView(AMSWebViewTitleBar(context).apply { listener = this@WebViewFragment })
            // requireArguments throws IllegalStateException when the fragment has no arguments; a
            // missing url key becomes an empty string instead of null.
            addView(WebView(context).apply { loadUrl(requireArguments().getString("url").orEmpty()) })
        }

    override fun onTitleBarClick(button: AMSTitleBar.LeftButton) {
        val activity = requireActivity() as HomeActivity
        // MENU opens the activity's menu; every other button removes this fragment.
        if (button == AMSTitleBar.LeftButton.MENU) activity.openMenu() else activity.removeFragment(this)
    }
}
