/*
 * Handles clicks for three screens, choosing the action by the integer code fixed at construction.
 * The owner and argument are cast to what that code expects: 0 needs an ApplyCouponFragment and an
 * AMSButtonView, 1 a BottomNavFragment and a Value, and any other code a SearchFragment and a
 * TextView. A mismatch throws ClassCastException on click.
 */
package coupon

import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.vallelia.android.R
import app.vallelia.android.network.ApiData
import app.vallelia.android.network.models.asyncDashboard.Value
import app.vallelia.android.network.models.cart.CouponModelElement
import app.vallelia.android.ui.activities.HomeActivity
import app.viewmodel.BaseFragment
import com.appmysite.baselibrary.button.AMSButtonView
import utils.AppConfig
import viewmodel.GetCouponTask
import androidx.lifecycle.viewModelScope
import app.vallelia.viewmodel.CouponViewModel
import databinding.FragmentApplyCouponBinding
import kotlinx.coroutines.launch

class ActionClickListener(
    val owner: BaseFragment,
    val argument: Any?,
    val code: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // 0: apply a coupon, 1: open a product, otherwise: pick a search suggestion
        when (code) {
            0 -> {
                val fragment = owner as ApplyCouponFragment
                val button = argument as AMSButtonView
                if ((fragment.binding as FragmentApplyCouponBinding).etCoupon.text.toString().length > 0) {
                    // Matches the exact field text against codes already applied, so entering
                    // SAVE10 a second time shows an error instead of sending a second request.
                    val appliedCoupons = fragment.viewModel.coupons.filter { coupon ->
                        (coupon as CouponModelElement).code == (fragment.binding as FragmentApplyCouponBinding).etCoupon.text.toString()
                    }
                    if (appliedCoupons.isEmpty()) {
                        val viewModel = fragment.presenter as CouponViewModel
                        val apiUrl = AppConfig.defaultData?.api_version_info?.api_ams_wc_get_coupon?.apiUrl
                        // The !! throws if the loaded config lacks the coupon endpoint; for base B
                        // and input " SAVE10 " the request URL is B/SAVE10.
                        val url = "${apiUrl!!}/${(fragment.binding as FragmentApplyCouponBinding).etCoupon.text.toString().trim()}"
                        // Runs in the view model's scope, so the lookup outlives this click and is
                        // cancelled only when that view model is cleared.
                        viewModel.viewModelScope.launch(block = GetCouponTask(viewModel, url))
                    } else {
                        fragment.showError("Coupon Already Applied")
                    }
                } else {
                    val message = button.resources.getString(R.string.add_coupon)
                    fragment.showError(message)
                }
            }
            1 -> {
                val fragment = owner as BottomNavFragment
                val item = argument as Value
                // Creates the shared ApiData on first use so the product can be saved as recently
                // viewed.
                if (ApiData.instance == null) {
                    ApiData.instance = ApiData()
                }
                ApiData.instance!!.saveRecentlyViewed(fragment.requireContext(), item, "")
                val productFragment = BottomNavFragment()
                val bundle = Bundle()
                bundle.putInt("product_id", item.id)
                productFragment.arguments = bundle
                fragment.openFragment(productFragment)
            }
            else -> {
                val fragment = owner as SearchFragment
                val textView = argument as TextView
                // Publishes the tapped suggestion as the search query, then removes the search
                // fragment through HomeActivity.
                fragment.searchViewModel.searchQuery.value = textView.text.toString()
                (fragment.requireActivity() as HomeActivity).removeFragment(fragment)
            }
        }
    }
}
