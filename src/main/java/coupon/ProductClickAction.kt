/*
 * Handles a product tap in one of two ways: it opens the product's permalink in a web view, or it
 * records the product as recently viewed and opens the native product screen. The web view route
 * is taken only when the theme's product setting equals 1 and the product has a non-empty
 * permalink. A missing setting, any other value or an empty permalink falls through to the native
 * route.
 */
package coupon

import android.os.Bundle
import app.vallelia.android.network.ApiData
import app.vallelia.android.network.models.asyncDashboard.Value

class ProductClickAction(val owner: ProductsFragment) : Function1<Value, Unit> {
    override fun invoke(value: Value) {
        val enableWebViewInterfaceBool = owner.defaultData.theme?.app_settings?.product_settings?.enable_web_view_interface_bool
        if (enableWebViewInterfaceBool == null) {
            // Reuses the shared ApiData instance, creating and storing one on first use.
            val apiData = ApiData.instance ?: ApiData().also { ApiData.instance = it }
            apiData.saveRecentlyViewed(owner.requireContext(), value, "")
            val fragment = BottomNavFragment()
            val bundle = Bundle()
            bundle.putInt("product_id", value.id)
            fragment.arguments = bundle
            owner.openFragment(fragment)
        } else {
            val enableWebViewInterfaceBool1 = owner.defaultData.theme?.app_settings?.product_settings?.enable_web_view_interface_bool
            if (enableWebViewInterfaceBool1 != null) {
                // Products with a permalink open in the web view when the web view interface is enabled
                if (enableWebViewInterfaceBool1 == 1) {
                    if (!value.permalink.isNullOrEmpty()) {
                        val webFragment = WebViewFragment()
                        val bundle = Bundle()
                        bundle.putString("url", value.permalink)
                        webFragment.arguments = bundle
                        owner.openFragment(webFragment)
                        // Returning here skips the native fallback below.
                        return
                    }
                }
                // Reached for any setting other than 1, such as 0, or for 1 when there is no
                // permalink.
                val apiData = ApiData.instance ?: ApiData().also { ApiData.instance = it }
                apiData.saveRecentlyViewed(owner.requireContext(), value, "")
                val fragment = BottomNavFragment()
                val bundle = Bundle()
                bundle.putInt("product_id", value.id)
                fragment.arguments = bundle
                owner.openFragment(fragment)
            }
        }
    }
}
