/*
 * Keeps a BillingRepository for its screens and adds no state.
 */
package app.ui

import androidx.lifecycle.ViewModel
import repository.BillingRepository

class BillingViewModel(val repository: BillingRepository) : ViewModel()
