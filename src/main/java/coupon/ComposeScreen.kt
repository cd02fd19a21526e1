/*
 * Wraps the field and the optional dialog in one restart group. The scope that group returns goes
 * to RecomposeUpdater, so this same Content can be called again with the same flags.
 */
package coupon

import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import state.MutableStringState

/**
 * A code field whose text, while it isn't empty, shows in a dialog until the dialog is closed.
 * Written as a restartable group by hand: RecomposeUpdater draws it again when a state it read
 * changes.
 */
class ComposeScreen(val textState: MutableStringState<String>, val visibleState: MutableState<Boolean>) {
    fun Content(composer: Composer, flags: Int) {
        val group = composer.startRestartGroup(CONTENT_KEY)
        @Suppress("UNCHECKED_CAST")
        (@Composable {
            OutlinedTextField(textState.value, StringStateSetter(textState), label = { Text("Coupon code") })
        } as (Composer, Int) -> Unit)(group, 0)
        if (visibleState.value) NonEmptyTextContent(textState, visibleState)(group, 0)
        // endRestartGroup returns null when nothing read inside can change, and then no update
        // scope is set.
        group.endRestartGroup()?.updateScope(RecomposeUpdater(this, flags))
    }

    private companion object {
        /**
         * A fixed key, so each call opens a group the composer recognises as the same one.
         */
        const val CONTENT_KEY = 0x636f7570
    }
}
