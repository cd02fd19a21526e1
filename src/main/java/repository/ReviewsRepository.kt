package repository

import app.viewmodel.BasePresenter
import network.ApiService

class ReviewsRepository(val apiService: ApiService) : BasePresenter()
