/*
 * Supplies api and headers(token) to HomeDashboardRequest; everything else comes from
 * BasePresenter.
 */
package repository

import app.viewmodel.BasePresenter
import network.ApiService

class HomeRepository(val api: ApiService) : BasePresenter()
