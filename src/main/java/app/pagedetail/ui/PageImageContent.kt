/*
 * Draws a page image loaded through Coil, sized by its width and an aspect ratio chosen from
 * imageType, with 6dp rounded corners and the placeholder drawable on a load error. While the
 * painter reports Loading, the image box gets a shimmer. A change in painter state triggers
 * recomposition, which swaps in the plain modifier.
 */
package app.pagedetail.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import app.vallelia.android.R

import coil.compose.AsyncImagePainter
import coil.compose.rememberAsyncImagePainter

import com.appmysite.baselibrary.custompages.AMSPageDetailView

import widgets.shimmer

class PageImageContent(
    private val imageUrl: String, private val pageView: AMSPageDetailView,
    private val imageType: String
) {
    @Composable
    operator fun invoke() {
        val painter = rememberAsyncImagePainter(
            model = imageUrl,
            error = painterResource(R.drawable.img_placeholder)
        )
        // Padding precedes aspectRatio, so the ratio applies to the area inside the side and
        // bottom paddings.
        val modifier = Modifier
            .padding(start = pageView.startPadding, top = 0.dp, end = pageView.endPadding, bottom = pageView.bottomPadding)
            .aspectRatio(AMSPageDetailView.imageAspectRatio(imageType))
            .fillMaxWidth()
            .clip(RoundedCornerShape(6.dp))
        // Show a shimmer while the image is still loading
        val imageModifier = if (painter.state is AsyncImagePainter.State.Loading) {
            modifier.shimmer()
        } else {
            // The else block evaluates to its last expression, the base modifier plus
            // fillMaxWidth.
            modifier.padding(0.dp)
            modifier.fillMaxHeight()
            modifier.fillMaxWidth()
        }
        // Crop scales the image to fill the clipped box and cuts off whatever overflows the ratio.
        Image(
            painter = painter,
            contentDescription = "",
            modifier = imageModifier,
            alignment = Alignment.Center,
            contentScale = ContentScale.Crop
        )
    }
}
