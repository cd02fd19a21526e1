/*
 * Shared helpers for view model tests: build a view model through the app's factory, wait for
 * LiveData on the main looper, and unwrap a success.
 */
package app.vallelia.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import app.vallelia.android.result.CouponResult
import app.viewmodel.BasePresenter
import app.viewmodel.ViewModelFactory
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/** The view model as the app gets it: from ViewModelFactory with the repository. */
fun <T : ViewModel> build(cls: Class<T>, repository: BasePresenter): T =
    ViewModelFactory(repository, RuntimeEnvironment.getApplication()).create(cls)

/** Runs the main looper, where viewModelScope resumes, until the LiveData holds a value. */
fun <T> LiveData<T>.await(): T {
    // Gives up after ten seconds; value!! then throws if nothing arrived.
    val end = System.currentTimeMillis() + 10_000
    while (value == null && System.currentTimeMillis() < end) {
        ShadowLooper.idleMainLooper()
        Thread.sleep(5)
    }
    return value!!
}

/**
 * Fails on an error result or on null.
 */
val <T> CouponResult<T>?.data: T get() = (this as CouponResult.CouponSuccess).data
