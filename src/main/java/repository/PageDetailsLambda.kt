/*
 * Builds query params from the page id and optional title, then requests page details with fresh
 * headers.
 */
package repository

import app.vallelia.android.network.models.pageDetailResponse.PageDetailResponse

class PageDetailsLambda(
    private val repository: DetailsRepository,
    private val url: String,
    private val pageId: String,
    private val pageTitle: String
) {
    suspend operator fun invoke(): PageDetailResponse {
        // pageId fills both include[] and page_id, and the linked map keeps that insertion order.
        val params = linkedMapOf<String, String>().apply {
            put("include[]", pageId)
            put("page_id", pageId)
            // An empty title is left out instead of being sent as a blank page_title.
            if (pageTitle.isNotEmpty()) {
                put("page_title", pageTitle)
            }
        }
        return repository.apiService.getPageDetails(url, repository.createHeaders(), params)
    }
}
