/*
 * Holds the three splash results, each set by its own loadSplash helper; AndroidViewModel gives it
 * the Application.
 */
package app.vallelia.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.vallelia.android.network.models.defaultData.DefaultData
import app.vallelia.android.network.models.initData.InitData
import app.vallelia.android.network.models.settings.StoreSettings
import app.vallelia.android.result.CouponResult
import repository.SplashRepository

class SplashViewModel(val repository: SplashRepository, application: Application) : AndroidViewModel(application) {

    /**
     * LiveData keeps the last value, so an observer added after the load still receives it.
     */
    val defaultDataResult = MutableLiveData<CouponResult<DefaultData?>>()
    val settingsResult = MutableLiveData<CouponResult<StoreSettings?>>()
    val initDataResult = MutableLiveData<CouponResult<InitData?>>()
}
