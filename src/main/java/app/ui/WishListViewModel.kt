/*
 * Keeps a WishListRepository for its screens and adds no state.
 */
package app.ui

import androidx.lifecycle.ViewModel
import repository.WishListRepository

class WishListViewModel(val repository: WishListRepository) : ViewModel()
