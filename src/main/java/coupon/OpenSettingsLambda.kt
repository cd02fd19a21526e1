/*
 * Opens SettingsFragment on the home activity when invoked, passing true as addFragment's second
 * argument.
 */
package coupon

import app.vallelia.android.ui.activities.HomeActivity

class OpenSettingsLambda( val fragment: HomeFragment) : () -> Unit {
 /**
  * A host activity that is not a HomeActivity makes this cast throw ClassCastException.
  */
 override fun invoke() {
     (fragment.requireActivity() as HomeActivity).addFragment(SettingsFragment(), true)
 }
}
