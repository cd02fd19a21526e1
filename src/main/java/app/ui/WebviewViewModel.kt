/*
 * Keeps a WebviewRepository for its screens; it holds no state itself.
 */
package app.ui

import androidx.lifecycle.ViewModel
import repository.WebviewRepository

class WebviewViewModel(val repository: WebviewRepository) : ViewModel()
