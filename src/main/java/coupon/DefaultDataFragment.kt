/*
 * Runs the start-up load: the settings and default-data requests go out in one coroutine, and
 * DefaultDataObserver receives the default-data answer. bindDefaultData saves the default data,
 * saves the settings if their request succeeded, sets AppConfig.defaultData and asks HomeActivity
 * to show home. It reads settingsResult's current value, so settings that have not yet arrived are
 * not saved.
 */
package coupon

import android.app.Application
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.viewModelScope
import app.vallelia.android.R
import app.vallelia.android.network.ApiData
import app.vallelia.android.network.models.defaultData.DefaultData
import app.vallelia.android.result.CouponResult
import app.vallelia.android.ui.activities.HomeActivity
import app.vallelia.viewmodel.SplashViewModel
import app.vallelia.viewmodel.loadSplashDefaultData
import app.vallelia.viewmodel.loadSplashSettings
import app.viewmodel.BaseFragment
import databinding.FragmentDefaultDataBinding
import kotlinx.coroutines.launch
import network.ApiService
import repository.SplashRepository
import utils.AppConfig

/** The splash: fetches the store settings and default data, stores them and opens the home tabs. */
class DefaultDataFragment : BaseFragment() {
    override val application: Application get() = requireActivity().application
    override val binding get() = super.binding as FragmentDefaultDataBinding

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentDefaultDataBinding {
        val view = inflater.inflate(R.layout.fragment_default_data, container, false)
        // The layout's root must be a FrameLayout holding a progress_bar view, or the cast fails.
        return FragmentDefaultDataBinding(view as FrameLayout, view.findViewById(R.id.progress_bar))
    }

    override fun createPresenter() = SplashRepository(remoteDataSource.create(ApiService::class.java))
    override fun getViewModelClass() = SplashViewModel::class.java

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val viewModel = presenter as SplashViewModel
        viewModel.defaultDataResult.observe(viewLifecycleOwner, DefaultDataObserver(this))
        viewModel.viewModelScope.launch {
            // Settings are requested before default data within the same coroutine.
            loadSplashSettings(viewModel, "")
            loadSplashDefaultData(viewModel, "")
        }
    }

    fun bindDefaultData(defaultData: DefaultData) {
        ApiData.saveDefaultData(requireContext(), defaultData)
        ((presenter as SplashViewModel).settingsResult.value as? CouponResult.CouponSuccess)?.data
            ?.let { ApiData.saveSettings(requireContext(), it) }
        // Kept in memory as well as saved, for code that reads AppConfig.
        AppConfig.defaultData = defaultData
        (requireActivity() as HomeActivity).showHome()
    }
}
