/*
 * Resolves a square size whose sides both equal the display's longer edge in pixels; for example,
 * a 1080×2400 display gives 2400×2400.
 */
package app.viewsize

import android.content.Context
import kotlin.math.max

internal data class DisplayMetricsSizeResolver(val context: Context) : SizeResolver {
    override suspend fun size(): Size {
        val maxLongEdge = context.resources.displayMetrics.let { max(it.widthPixels, it.heightPixels) }
        val dimension = Dimension.Pixels(maxLongEdge)
        return Size(dimension, dimension)
    }
}
