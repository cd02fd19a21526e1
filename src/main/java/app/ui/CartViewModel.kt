/*
 * Carries cartUpdated, a Boolean LiveData that screens share; callers must allow repository to be
 * null.
 */
package app.ui

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import repository.CartRepository

/** The factory passes a repository; activityViewModels() builds it without one. */
class CartViewModel(val repository: CartRepository? = null) : ViewModel() {

    val cartUpdated = MutableLiveData<Boolean>()
}
