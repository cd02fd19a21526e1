package app.vallelia.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.vallelia.android.network.models.asyncDashboard.DashboardData
import repository.HomeRepository
import app.vallelia.android.result.CouponResult

/**
 * The repository is public so loadHomeAsyncDashboard can build its request from the view
 * model.
 */
class HomeViewModel(
    val repository: HomeRepository
) : ViewModel() {

    val dashboardResult = MutableLiveData<CouponResult<DashboardData?>>()
}
