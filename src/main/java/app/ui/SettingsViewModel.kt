/*
 * Keeps a SettingsRepository for its screens; it holds no state itself.
 */
package app.ui

import androidx.lifecycle.ViewModel
import repository.SettingsRepository

class SettingsViewModel(val repository: SettingsRepository) : ViewModel()
