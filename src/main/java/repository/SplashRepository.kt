/*
 * Supplies api and headers(token) to the three splash request classes.
 */
package repository

import app.viewmodel.BasePresenter
import network.ApiService

class SplashRepository(val api: ApiService) : BasePresenter()
