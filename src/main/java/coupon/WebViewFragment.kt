package coupon

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import app.vallelia.android.ui.activities.HomeActivity
import com.appmysite.baselibrary.titlebar.AMSTitleBar
import titlebar.CouponView

/** Shows the page at the argument "url" in a web view, under a title bar whose back leaves it. */
class WebViewFragment : Fragment(), CouponView {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            addView(AMSTitleBar(context).apply {
                setLeftButton(AMSTitleBar.LeftButton.BACK)
                setTitleBarListener(this@WebViewFragment)
            })
            addView(WebView(context).apply { loadUrl(requireArguments().getString("url").orEmpty()) })
        }

    override fun onTitleBarButtonClick(button: AMSTitleBar.LeftButton?) {
        (requireActivity() as HomeActivity).removeFragment(this)
    }
}
