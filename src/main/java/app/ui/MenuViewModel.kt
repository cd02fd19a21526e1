/*
 * Loads the menu tree in viewModelScope and publishes to menu the CouponResult that safeApiCall
 * returns, error or success.
 */
package app.ui

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.pagedetail.ui.PageListItem
import app.vallelia.android.result.CouponResult
import app.vallelia.network.safeApiCall
import kotlinx.coroutines.launch
import repository.MenuDataFetch
import repository.MenuRepository

class MenuViewModel(val repository: MenuRepository) : ViewModel() {

    val menu = MutableLiveData<CouponResult<List<PageListItem>>>()

    fun loadMenu(url: String, token: String) = viewModelScope.launch {
        // MenuDataFetch is built and invoked once per call; setting value directly works because
        // viewModelScope resumes on the main thread.
        menu.value = safeApiCall { MenuDataFetch(repository, url, token)() }
    }
}
