/*
 * A hand-built ViewBinding for the page list, holding its root layout, the list view and the
 * timeout image.
 */
package bindings

import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.appmysite.baselibrary.custompages.AMSCustomPageListView

class PageListBinding(override val root: ConstraintLayout, val amsPageListView: AMSCustomPageListView, val ivTimeout: ImageView) : ViewBinding
