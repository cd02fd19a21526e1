/*
 * Holds an ApiService as api, together with the helpers BasePresenter provides.
 */
package repository

import app.viewmodel.BasePresenter
import network.ApiService

class ForgotPasswordRepository(val api: ApiService) : BasePresenter()
