/*
 * Stores the countries list locally on each successful answer; failures leave the stored list as
 * it was.
 */
package coupon

import androidx.lifecycle.Observer
import app.vallelia.android.network.ApiData
import app.vallelia.android.network.models.countries.Country
import app.vallelia.android.result.CouponResult

/** Keeps the store's countries for the address forms. */
class CountriesObserver(val fragment: ProfileFragment) : Observer<CouponResult<List<Country>>> {
    override fun onChanged(value: CouponResult<List<Country>>) {
        if (value is CouponResult.CouponSuccess) ApiData.saveCountries(fragment.requireContext(), value.data)
    }
}
