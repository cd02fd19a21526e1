package repository

import app.viewmodel.BasePresenter
import network.ApiService

class DetailsRepository(val apiService: ApiService) : BasePresenter()
