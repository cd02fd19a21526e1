/*
 * Reacts to the accountVerified flag by reloading the profile.
 */
package coupon

import androidx.lifecycle.Observer

/** Once the account is verified, its profile is fetched again. */
class AccountVerifiedObserver(val fragment: ProfileFragment) : Observer<Boolean> {
    override fun onChanged(value: Boolean) {
        // A false value does nothing.
        if (value) fragment.loadUserProfile()
    }
}
