/*
 * Binds one gallery thumbnail to an item view. It loads the image asynchronously with Coil,
 * outlines it when it is selected, and attaches a click listener that carries the item position
 * and the full list.
 */
package coupon

import android.view.View
import android.widget.ImageView
import app.vallelia.android.R
import app.vallelia.android.network.models.asyncDashboard.Image
import coil.imageLoader
import coil.request.ImageRequest

class ProductImageBinder(val fragment: ProductDetailFragment) : Function4<Int, Image, List<Any?>, View, Unit> {
    override fun invoke(intValue: Int, image: Image, list: List<Any?>, view: View) {
        val imageView: ImageView = view.findViewById(R.id.iv_product)
        val thumbnail = image.thumbnail
        val imageLoader = imageView.context.imageLoader
        val imageRequest = ImageRequest.Builder(imageView.context)
            .data(thumbnail)
            .target(imageView)
            .build()
        imageLoader.enqueue(imageRequest)
        // The transparent reset clears an outline set by an earlier call on the same view.
        if (image.isSelected) {
            imageView.setBackgroundResource(R.drawable.bg_outline)
        } else {
            imageView.setBackgroundResource(android.R.color.transparent)
        }
        imageView.setOnClickListener(ImageClickListener(fragment, intValue, list))
    }
}
