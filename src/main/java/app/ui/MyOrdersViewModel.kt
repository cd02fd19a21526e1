/*
 * Keeps a MyOrdersRepository for its screens; it holds no state itself.
 */
package app.ui

import androidx.lifecycle.ViewModel
import repository.MyOrdersRepository

class MyOrdersViewModel(val repository: MyOrdersRepository) : ViewModel()
