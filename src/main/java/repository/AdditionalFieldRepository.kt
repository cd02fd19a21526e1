/*
 * Binds an ApiService, exposed as api, to the helpers BasePresenter provides.
 */
package repository

import app.viewmodel.BasePresenter
import network.ApiService

class AdditionalFieldRepository(val api: ApiService) : BasePresenter()
