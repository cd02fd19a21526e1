/*
 * Binds an ApiService, exposed as apiService, to BasePresenter's inherited helpers.
 */
package repository

import app.viewmodel.BasePresenter
import network.ApiService

class ShippingRepository(val apiService: ApiService) : BasePresenter()
