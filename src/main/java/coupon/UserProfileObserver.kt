/*
 * Acts only on CouponSuccess: saves the profile through ApiData, stores it on the fragment, shows
 * the balance as text such as 120 pts, and refreshes the greeting last, once userProfile holds the
 * new data; null and every other result do nothing.
 */
package coupon

import androidx.lifecycle.Observer
import app.vallelia.android.network.ApiData
import app.vallelia.android.network.models.userProfile.UserProfileData
import app.vallelia.android.result.CouponResult
import databinding.FragmentProfileBinding

/** Keeps a fetched profile and shows its greeting and points; errors leave the cached one. */
class UserProfileObserver(val fragment: ProfileFragment) : Observer<CouponResult<UserProfileData>?> {
    override fun onChanged(value: CouponResult<UserProfileData>?) {
        if (value is CouponResult.CouponSuccess) {
            ApiData.saveUserProfile(fragment.requireContext(), value.data)
            fragment.userProfile = value.data
            (fragment.binding as FragmentProfileBinding).tvRewards.text = "${value.data.ams_rewards_points_balance} pts"
            fragment.updateGreeting()
        }
    }
}
