package repository

import app.viewmodel.BasePresenter
import network.ApiService

/**
 * Holds an ApiService as api, alongside BasePresenter's inherited helpers.
 */
class WebviewRepository(val api: ApiService) : BasePresenter()
