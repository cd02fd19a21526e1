/*
 * Closes the ProfileFragment's own mDialog when the cancel button of the logout dialog is pressed.
 */
package coupon

import android.content.DialogInterface

/** "Cancel" on the logout dialog: closes it and keeps the user signed in. */
class LogoutCancelListener(val fragment: ProfileFragment) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, button: Int) {
        fragment.mDialog.dismiss()
    }
}
