/*
 * Keeps a FieldEditorRepository for its screens; it holds no state itself.
 */
package app.ui

import androidx.lifecycle.ViewModel
import repository.FieldEditorRepository

class FieldEditorViewModel(val repository: FieldEditorRepository) : ViewModel()
