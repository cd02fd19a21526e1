/*
 * Finds the post detail screen's title bar, progress bar, timeout image and page detail view by id
 * once, when built from an inflated root.
 */
package databinding

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.viewbinding.ViewBinding
import app.vallelia.android.R
import com.appmysite.baselibrary.custompages.AMSPageDetailView
import com.appmysite.baselibrary.titlebar.AMSTitleBar

class FragmentPostDetailBinding(override val root: View) : ViewBinding {
    val titleBar: AMSTitleBar = root.findViewById(R.id.ams_title_bar)
    val progressBar: ProgressBar = root.findViewById(R.id.progress_bar)
    val ivTimeout: ImageView = root.findViewById(R.id.iv_timeout)
    /**
     * Typed AMSPageDetailView despite its name, so the view at that id must be one.
     */
    val recyclerView: AMSPageDetailView = root.findViewById(R.id.page_detail_view)
}
