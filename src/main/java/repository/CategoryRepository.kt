package repository

import app.viewmodel.BasePresenter
import network.ApiService

class CategoryRepository(val apiService: ApiService) : BasePresenter()
