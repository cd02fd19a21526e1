/*
 * Holds an ApiService as apiService next to BasePresenter's inherited helpers.
 */
package repository

import app.viewmodel.BasePresenter
import network.ApiService

class SettingsRepository(val apiService: ApiService) : BasePresenter()
