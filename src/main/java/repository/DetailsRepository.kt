/*
 * Each method builds a request object from this repository and its arguments, then invokes it at
 * once inside safeApiCall, so every result comes back in whatever form safeApiCall returns.
 */
package repository

import app.viewmodel.BasePresenter
import network.ApiService

class DetailsRepository(val apiService: ApiService) : BasePresenter() {

    suspend fun getCustomApiDetails(url: String) = safeApiCall { CustomApiDataLambda(this, url)() }

    suspend fun getPostDetails(url: String, params: HashMap<String, Any>) = safeApiCall { PostDetailsLambda(this, url, params)() }

    suspend fun getPageDetails(url: String, id: String, title: String) =
        safeApiCall { PageDetailsLambda(this, url, id, title)() }

    suspend fun getRelatedPosts(url: String, params: HashMap<String, Any>) = safeApiCall { RelatedPostsLambda(this, url, params)() }
}
