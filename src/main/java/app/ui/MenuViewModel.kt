package app.ui

import androidx.lifecycle.ViewModel
import repository.MenuRepository

class MenuViewModel(val repository: MenuRepository) : ViewModel()
