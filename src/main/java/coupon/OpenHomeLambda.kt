package coupon

import app.vallelia.android.ui.activities.HomeActivity

class OpenHomeLambda( val settings: HomeFragment) : () -> Unit {
 /**
  * A host activity that is not a HomeActivity makes this cast throw ClassCastException.
  */
 override fun invoke() {
     (settings.requireActivity() as HomeActivity).addFragment(SettingsFragment(), true)
 }
}
