/*
 * Holds an ApiService as api, next to BasePresenter's inherited helpers.
 */
package repository

import app.viewmodel.BasePresenter
import network.ApiService

class MenuRepository(val api: ApiService) : BasePresenter()
