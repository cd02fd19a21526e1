/*
 * Lends api and the token-free headers() call to LoginUserAuthCookiesRequest.
 */
package repository

import app.viewmodel.BasePresenter
import network.ApiService

class LoginRepository(val api: ApiService) : BasePresenter()
