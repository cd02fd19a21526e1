/*
 * Lends apiService and createHeaders() to requestAllCountries and requestRewardsAndPoints.
 */
package repository

import app.viewmodel.BasePresenter
import network.ApiService

class CartRepository(val apiService: ApiService) : BasePresenter()
