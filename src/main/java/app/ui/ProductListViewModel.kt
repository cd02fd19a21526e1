/*
 * Keeps a ProductListRepository for its screens and adds no state.
 */
package app.ui

import androidx.lifecycle.ViewModel
import repository.ProductListRepository

class ProductListViewModel(val repository: ProductListRepository) : ViewModel()
