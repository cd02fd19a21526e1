/*
 * Holds the product screen's three results. loadProductReviews, loadProductVariations and
 * loadRelatedProducts each set one of them using this view model's repository.
 */
package app.vallelia.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.vallelia.android.network.models.asyncDashboard.Value
import app.vallelia.android.network.models.reviews.Review
import app.vallelia.android.result.CouponResult
import repository.ProductDetailsRepository

class ProductDetailsViewModel(val repository: ProductDetailsRepository) : ViewModel() {

    val reviewsResult = MutableLiveData<CouponResult<List<Review>?>>()
    val variationsResult = MutableLiveData<CouponResult<List<Value>?>>()
    val relatedProductsResult = MutableLiveData<CouponResult<List<Value>?>>()
}
