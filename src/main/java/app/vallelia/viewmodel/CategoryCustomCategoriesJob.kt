/*
 * Fetches custom categories from a URL and stores the result in the view model's customPages.
 */
package app.vallelia.viewmodel

class CategoryCustomCategoriesJob(
    private val viewModel: CategoryViewModel,
    private val url: String
) {

    suspend operator fun invoke() {
        viewModel.customPages.value = viewModel.repository.getCustomCategories(url)
    }
}
