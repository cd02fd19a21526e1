/*
 * Nests one theme colour three levels deep, so reading it checks app_data, colors and each hex.
 */
package app.vallelia.android.network.models.defaultData

/** A colour setting of the theme: its value sits in app_data.colors. */
class ColorObject {
    var app_data: AppData? = null
}

class AppData {
    var colors: List<ColorItem>? = null
}

class ColorItem {
    var hex: String? = null
}
