/*
 * Holds custom-page and blog-category results in LiveData, each filled by a suspend loader that
 * awaits the repository and assigns the value.
 */
package app.vallelia.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.vallelia.android.network.models.blogCategories.BlogCategories
import app.vallelia.android.network.models.customApi.pages.CustomPageList
import repository.CategoryRepository
import app.vallelia.android.result.CouponResult

class CategoryViewModel(val repository: CategoryRepository) : ViewModel() {

    val customPages = MutableLiveData<CouponResult<CustomPageList>>()
    val blogCategories = MutableLiveData<CouponResult<BlogCategories>>()

    /**
     * Delegates to CategoryCustomCategoriesJob, which writes customPages, so the caller must
     * resume on the main thread to assign LiveData.value.
     */
    suspend fun loadCustomPosts(url: String) = CategoryCustomCategoriesJob(this, url)()

    suspend fun loadBlogCategories(url: String) {
        blogCategories.value = repository.getBlogCategories(url)
    }
}
