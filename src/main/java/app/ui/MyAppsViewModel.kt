/*
 * Keeps a MyAppsRepository for its screens and adds no state.
 */
package app.ui

import androidx.lifecycle.ViewModel
import repository.MyAppsRepository

class MyAppsViewModel(val repository: MyAppsRepository) : ViewModel()
