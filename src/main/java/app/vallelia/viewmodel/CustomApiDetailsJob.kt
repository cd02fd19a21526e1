/*
 * Fetches custom API details from a URL and stores them in the details view model's LiveData.
 */
package app.vallelia.viewmodel

class CustomApiDetailsJob (
    private val viewModel: DetailsViewModel,
    private val url: String
    ) {
        suspend operator fun invoke() {
            viewModel.customApiDetailsLiveData.value = viewModel.repository.getCustomApiDetails(url)
        }
    }
