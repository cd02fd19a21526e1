/*
 * Finds the category list screen's title bar and PostListView by id in an inflated root when
 * constructed.
 */
package databinding

import android.view.View
import androidx.viewbinding.ViewBinding
import app.vallelia.android.R
import com.appmysite.baselibrary.titlebar.AMSTitleBar
import coupon.PostListView

class FragmentCategoryListBinding(override val root: View) : ViewBinding {
    val titleBar: AMSTitleBar = root.findViewById(R.id.ams_title_bar)
    val postListView: PostListView = root.findViewById(R.id.post_list_view)
}
