/*
 * Builds its content in onCreate: a LinearLayout holding a spinner and a Cancel button whose
 * clicks go to ViewClickListener with this dialog and -1.
 */
package dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import coupon.ViewClickListener

/** A progress dialog whose Cancel button cancels it. */
class LoadingDialog(context: Context) : Dialog(context) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // LinearLayout defaults to horizontal, so the spinner and the button sit side by side.
        setContentView(LinearLayout(context).apply {
            addView(ProgressBar(context))
            addView(Button(context).apply { text = "Cancel"; setOnClickListener(ViewClickListener(this@LoadingDialog, -1)) })
        })
    }
}
