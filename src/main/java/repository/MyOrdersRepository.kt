/*
 * Lends apiService and createHeaders(token) to the top-level requestOrderDetails function.
 */
package repository

import app.viewmodel.BasePresenter
import network.ApiService

class MyOrdersRepository(val apiService: ApiService) : BasePresenter()
