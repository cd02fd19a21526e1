/*
 * Lends api and token-free headers() to the product reviews and variations requests.
 */
package repository

import app.viewmodel.BasePresenter
import network.ApiService

class ProductDetailsRepository(val api: ApiService) : BasePresenter()
