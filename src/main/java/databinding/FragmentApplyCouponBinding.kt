/*
 * A view binding whose views are all handed in by whoever builds the apply-coupon screen rather
 * than looked up by id: the title bar, coupon field, apply button, status icon and text, and the
 * coupon list.
 */
package databinding

import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.appmysite.baselibrary.button.AMSButtonView
import com.appmysite.baselibrary.titlebar.AMSTitleBar
import com.google.android.material.textfield.TextInputEditText

class FragmentApplyCouponBinding(
    override val root: RelativeLayout,
    val amsTitleBar: AMSTitleBar,
    val btnApplyCoupon: AMSButtonView,
    val etCoupon: TextInputEditText,
    val ivCouponStatus: ImageView,
    val rvCoupons: RecyclerView,
    val tvCouponStatus: TextView,
) : ViewBinding
