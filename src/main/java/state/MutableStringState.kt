package state

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/** A Compose state holding a text; reading it in a composable recomposes on change. */
class MutableStringState<T>(initial: T) : MutableState<T> by mutableStateOf(initial)
