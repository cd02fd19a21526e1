/*
 * Closes a dialog by setting the shared visibility state to false.
 */
package coupon

import androidx.compose.runtime.MutableState

/** Closes the dialog whose visibility [visibleState] holds. */
class DialogDismissLambda(private val visibleState: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        visibleState.value = false
    }
}
