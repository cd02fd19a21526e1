/*
 * Reacts to the default-data result: a success hands the DefaultData to the fragment for binding,
 * while any other result shows a retry toast and hides the progress bar; a null result is ignored.
 */
package coupon

import androidx.lifecycle.Observer
import app.vallelia.android.network.models.defaultData.DefaultData
import app.vallelia.android.result.CouponResult
import utils.ViewUtils

class DefaultDataObserver(val fragment: DefaultDataFragment) : Observer<CouponResult<*>?> {
    override fun onChanged(value: CouponResult<*>?) {
        value?.let {
            if (it is CouponResult.CouponSuccess) {
                val defaultData = it.data as DefaultData
                fragment.bindDefaultData(defaultData)
            } else {
                ViewUtils.toast(fragment, "Please try again later!")
                ViewUtils.hide(fragment.binding.progressBar)
            }
        }
    }
}
