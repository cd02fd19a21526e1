/*
 * Supplies apiService and createParams() to requestApps and requestLogout.
 */
package repository

import app.viewmodel.BasePresenter
import network.ApiService

class MyAppsRepository(val apiService: ApiService) : BasePresenter()
