/*
 * Makes one image of a product strip the selected one on a tap, then redraws the strip through
 * ProductDetailFragment.showImages.
 */
package coupon

import android.view.View
import app.vallelia.android.network.models.asyncDashboard.Image

/** A tap on the image at [position] of the strip selects it alone and draws the strip again. */
class ImageClickListener(val fragment: ProductDetailFragment, val position: Int, val images: List<Any?>) : View.OnClickListener {
    override fun onClick(view: View) {
        // Every item must be an Image, because a null or any other type makes this cast throw;
        // only the tapped index ends up selected, e.g. position 2 of 4 gives false, false, true,
        // false.
        images.forEachIndexed { index, image -> (image as Image).isSelected = index == position }
        fragment.showImages(images.filterIsInstance<Image>())
    }
}
