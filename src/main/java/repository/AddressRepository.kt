/*
 * Holds an ApiService as api, alongside the helpers inherited from BasePresenter.
 */
package repository

import app.viewmodel.BasePresenter
import network.ApiService

class AddressRepository(val api: ApiService) : BasePresenter()
