package databinding

import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding

/** The product screen: the product's detail, points, variations, latest reviews and related products, and the bottom bar. */
class FragmentBottomNavBinding(
    override val root: LinearLayout,
    val productContainer: FrameLayout,
    val rewards: TextView,
    val variations: LinearLayout,
    val reviews: LinearLayout,
    val relatedProducts: LinearLayout,
    val bottomView: BottomViewBinding,
) : ViewBinding

/** The product screen's bottom bar: more products and the product's reviews. */
class BottomViewBinding(override val root: LinearLayout, val btnMoreProducts: Button, val btnReviews: Button) : ViewBinding
