/*
 * Builds the Home tab in code: buttons for products and coupons and a settings view, followed by
 * one row per dashboard product. The dashboard is loaded through a HomeViewModel scoped to this
 * fragment, and each row opens BottomNavFragment for its product.
 */
package coupon

import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewModelScope
import app.vallelia.android.result.CouponResult
import app.vallelia.viewmodel.HomeViewModel
import app.vallelia.viewmodel.loadHomeAsyncDashboard
import app.viewmodel.ViewModelFactory
import com.appmysite.baselibrary.settings.AMSSettingListener
import com.appmysite.baselibrary.settings.AMSSettingView
import kotlinx.coroutines.launch
import repository.HomeRepository
import utils.AppConfig

/** The Home tab: the way to the products, the settings and the coupons, and the dashboard's products. */
class HomeFragment : TitleFragment("Home") {
    /**
     * Set in rows(), so reading either one before content() has run throws.
     */
    lateinit var productsButton: Button
    lateinit var settingView: AMSSettingView
    /**
     * Scoped to this fragment and built once by the factory with a HomeRepository; later lookups
     * reuse it.
     */
    private val home by viewModels<HomeViewModel> {
        ViewModelFactory(HomeRepository(api()), requireActivity().application)
    }

    override fun content() = ScrollView(requireContext()).apply { addView(rows()) }

    private fun rows() = LinearLayout(requireContext()).apply {
        orientation = LinearLayout.VERTICAL
        productsButton = Button(context).apply { text = "Products"; setOnClickListener(ViewClickListener(this@HomeFragment, 2)) }
        settingView = AMSSettingView(context).apply {
            // Styled from AppConfig.theme() before the listener is set.
            configure(AppConfig.theme())
            listener = object : AMSSettingListener {
                override fun onSettingClick() = OpenSettingsLambda(this@HomeFragment)()
            }
        }
        val coupons = Button(context).apply { text = "Coupons"; setOnClickListener { openFragment(CouponHostFragment()) } }
        listOf(productsButton, settingView, coupons).forEach(::addView)
        home.dashboardResult.observe(viewLifecycleOwner) { result ->
            (result as? CouponResult.CouponSuccess)?.data?.products?.forEach { product ->
                addView(line(context, "${product.name}   ${product.price}") {
                    // The key product_id matches what BottomNavFragment reads.
                    openFragment(BottomNavFragment().apply { arguments = bundleOf("product_id" to product.id) })
                })
            }
        }
        // Only a first load fetches; a rebuilt view gets the kept result from the observer above,
        // and each successful result appends rows after the three fixed entries.
        if (home.dashboardResult.value == null) {
            home.viewModelScope.launch { loadHomeAsyncDashboard(home, token()) }
        }
    }
}
