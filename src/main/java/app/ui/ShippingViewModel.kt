/*
 * Keeps a ShippingRepository for its screens and adds no state.
 */
package app.ui

import androidx.lifecycle.ViewModel
import repository.ShippingRepository

class ShippingViewModel(val repository: ShippingRepository) : ViewModel()
