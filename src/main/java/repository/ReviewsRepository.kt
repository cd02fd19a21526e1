/*
 * Review rating and submission calls. Each builds a request object from this repository and
 * invokes it inside safeApiCall. Rating params take integer values only.
 */
package repository

import app.viewmodel.BasePresenter
import network.ApiService

class ReviewsRepository(val apiService: ApiService) : BasePresenter() {

    suspend fun getReviewRating(url: String, params: HashMap<String, Int>) = safeApiCall { ReviewRatingLambda(this, url, params)() }

    suspend fun submitReview(url: String, body: HashMap<String, Any>) = safeApiCall { SubmitReviewLambda(this, url, body)() }
}
