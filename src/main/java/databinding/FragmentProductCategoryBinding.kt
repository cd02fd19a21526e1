/*
 * A view binding of a FrameLayout root and the AMSCustomCategoryListView it shows.
 */
package databinding

import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import com.appmysite.baselibrary.custompages.AMSCustomCategoryListView

class FragmentProductCategoryBinding(override val root: FrameLayout, val custAllPagesView: AMSCustomCategoryListView) : ViewBinding
