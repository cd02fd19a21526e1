/*
 * Rebuilds a parsed hex colour with a new alpha byte. Alpha is clamped first, so 0.5 gives 127 and
 * 2 gives 255.
 */
package util

import android.graphics.Color

object ColorUtils {
    /** [hex] with the opacity [alpha], from 0 (clear) to 1. */
    fun withAlpha(hex: String, alpha: Float): Int {
        // Color.parseColor throws IllegalArgumentException for text it cannot parse.
        val color = Color.parseColor(hex)
        return Color.argb((alpha.coerceIn(0f, 1f) * 255).toInt(), Color.red(color), Color.green(color), Color.blue(color))
    }
}
