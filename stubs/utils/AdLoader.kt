// Stand-in for the ad network the app would load banners from: ads are an outside service that is
// not part of this project, so no ad is fetched and the containers stay empty.
package utils

import android.app.Activity
import android.widget.LinearLayout
import app.vallelia.android.network.models.defaultData.DefaultData

class AdLoader(private val activity: Activity) {
    /** Would fill [top] and [bottom] with the ads of [page]; here it hides them. */
    fun load(activity: Activity, defaultData: DefaultData, page: String, top: LinearLayout, bottom: LinearLayout) {
        top.removeAllViews()
        bottom.removeAllViews()
    }
}
