package repository

import app.viewmodel.BasePresenter
import network.ApiService

class PaymentsRepository(val apiService: ApiService) : BasePresenter()
