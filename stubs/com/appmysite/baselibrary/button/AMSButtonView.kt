// Stand-in for the base UI library's button (com.appmysite.baselibrary), which is not served: a
// plain button whose label the screen sets.
package com.appmysite.baselibrary.button

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton

class AMSButtonView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatButton(context, attrs) {

    fun setButtonText(label: String) {
        text = label
    }
}
