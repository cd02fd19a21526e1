package repository

import app.viewmodel.BasePresenter
import network.ApiService

class ProfileRepository(val apiService: ApiService) : BasePresenter()
