/*
 * Loads post, page and related-post details. Each load launches in viewModelScope and puts the
 * repository's result into its own LiveData on the main thread.
 */
package app.vallelia.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.vallelia.android.network.models.pageDetailResponse.PageDetailResponse
import app.vallelia.android.network.models.postDetailResponse.PostDetailResponse
import app.vallelia.android.result.CouponResult
import com.google.gson.JsonElement
import kotlinx.coroutines.launch
import repository.DetailsRepository

class DetailsViewModel(val repository: DetailsRepository) : ViewModel() {

    /**
     * Holds a custom API answer as untyped JSON.
     */
    val customApiDetailsLiveData = MutableLiveData<CouponResult<JsonElement>>()
    val postDetailsLiveData = MutableLiveData<CouponResult<PostDetailResponse>>()
    val pageDetailsLiveData = MutableLiveData<CouponResult<PageDetailResponse>>()
    /**
     * Kept apart from postDetailsLiveData despite the same type, so related posts never replace
     * the post being shown.
     */
    val relatedPostsLiveData = MutableLiveData<CouponResult<PostDetailResponse>>()

    /**
     * Launches are cancelled when the view model is cleared, and then no result is set.
     */
    fun loadPost(url: String, params: HashMap<String, Any>) =
        viewModelScope.launch { postDetailsLiveData.value = repository.getPostDetails(url, params) }

    fun loadPage(url: String, id: String, title: String) =
        viewModelScope.launch { pageDetailsLiveData.value = repository.getPageDetails(url, id, title) }

    fun loadRelatedPosts(url: String, params: HashMap<String, Any>) =
        viewModelScope.launch { relatedPostsLiveData.value = repository.getRelatedPosts(url, params) }
}
