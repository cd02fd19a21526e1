// Stand-in for the base UI library's settings entry (com.appmysite.baselibrary), which is not
// served: one row that reports a tap to its listener, tinted from the store's theme.
package com.appmysite.baselibrary.settings

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.TextView
import app.vallelia.android.network.models.defaultData.Theme
import coupon.ViewClickListener

interface AMSSettingListener {
    fun onSettingClick()
}

class AMSSettingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    TextView(context, attrs) {

    var listener: AMSSettingListener? = null

    init {
        text = "Settings"
        setOnClickListener(ViewClickListener(this, 6))
    }

    fun configure(theme: Theme?) {
        theme?.base_style?.header_secondary_color_object?.app_data?.colors?.firstOrNull()?.hex
            ?.let { setTextColor(Color.parseColor(it)) }
    }
}
