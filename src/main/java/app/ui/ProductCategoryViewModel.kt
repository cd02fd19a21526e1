/*
 * Fetches the product categories in viewModelScope and hands the repository's CouponResult to
 * categoriesResult for observers.
 */
package app.ui

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.vallelia.android.network.models.productCategory.ProductCategoryResponse
import app.vallelia.android.result.CouponResult
import kotlinx.coroutines.launch
import repository.ProductCategoryRepository

class ProductCategoryViewModel(val repository: ProductCategoryRepository) : ViewModel() {

    val categoriesResult = MutableLiveData<CouponResult<ProductCategoryResponse>>()

    /**
     * Each call launches its own coroutine, so overlapping calls each write a result and the last
     * one to finish is what observers keep.
     */
    fun getProductCategories(url: String) = viewModelScope.launch {
        categoriesResult.value = repository.getProductCategories(url)
    }
}
