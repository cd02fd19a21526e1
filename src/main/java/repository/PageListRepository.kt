/*
 * Lends apiService and token-free createHeaders() to the top-level requestPaginatedPages function.
 */
package repository

import app.viewmodel.BasePresenter
import network.ApiService

class PageListRepository(val apiService: ApiService) : BasePresenter()
