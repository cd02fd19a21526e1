package databinding

import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding

/** The product screen: the product's detail, its related products and the bottom bar. */
class FragmentBottomNavBinding(
    override val root: LinearLayout,
    val productContainer: FrameLayout,
    val relatedProducts: LinearLayout,
    val bottomView: BottomViewBinding,
) : ViewBinding

/** The product screen's bottom bar: more products and the product's reviews. */
class BottomViewBinding(override val root: LinearLayout, val btnMoreProducts: Button, val btnReviews: Button) : ViewBinding
