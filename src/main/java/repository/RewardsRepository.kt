package repository

import app.viewmodel.BasePresenter
import network.ApiService

class RewardsRepository(val apiService: ApiService) : BasePresenter()
