/*
 * Process-wide app state and theme helpers. theme() reads defaultData and returns null until it is
 * set. colorWithAlpha throws NumberFormatException when alpha is not numeric.
 */
package utils

import androidx.compose.ui.graphics.Color
import app.vallelia.android.network.models.defaultData.AppData
import app.vallelia.android.network.models.defaultData.DefaultData
import util.ColorUtils

/**
 * defaultData is a single shared variable; every reader sees the last assignment.
 */
object AppConfig {
    /** The store's default data, set once the splash has loaded it. */
    var defaultData: DefaultData? = null

    /** [hex] with the opacity [alpha] ("0" to "1"). */
    fun colorWithAlpha(hex: String, alpha: String) = ColorUtils.withAlpha(hex, alpha.toFloat())

    /** The theme of the default data, for the views the store styles. */
    fun theme() = defaultData?.theme

    /** The colours of a theme colour object, parsed for Compose; unparsable ones are left out. */
    fun themeColors(appData: AppData?) = ThemeColors(appData?.colors?.mapNotNull { color ->
        color.hex?.let { runCatching { Color(android.graphics.Color.parseColor(it)) }.getOrNull() }
    })

    /**
     * colors is null when appData or its colour list is null, and empty when no hex parses; null
     * hex values are skipped.
     */
    class ThemeColors(val colors: List<Color>?)
}
