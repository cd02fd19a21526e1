/*
 * Composable body, written as a (Composer, Int) function, that shows a Dialog with DialogContent
 * only while the text state is non-empty. Its dismiss callback is a DialogDismissLambda over the
 * visible state, remembered across recompositions.
 */
package coupon

import androidx.compose.runtime.Composer
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.window.Dialog

class NonEmptyTextContent(
    val textState: MutableState<String>,
    val visibleState: MutableState<Boolean> ) : (Composer, Int) -> Unit {

    override fun invoke(composer: Composer, changed: Int) {

        // When the masked change flags equal 2 and the composer allows skipping, the whole group
        // is skipped.
        if (changed.and(0xb) != 2 || !composer.skipping) {
            if (textState.value.length > 0) {
                composer.startReplaceableGroup(1157296644)
                val stateChanged = composer.changed(visibleState)
                var rememberedValue = composer.rememberedValue()
                // The callback is rebuilt only when visibleState changed or nothing is remembered
                // yet.
                if (stateChanged || rememberedValue == Composer.Empty) {
                    rememberedValue =  DialogDismissLambda(visibleState)
                    composer.updateRememberedValue(rememberedValue)
                }
                composer.endReplaceableGroup()
                (@Composable {
                    Dialog(rememberedValue as () -> Unit) { DialogContent(visibleState, textState.value)() }
                } as (Composer, Int) -> Unit)(composer, 0)
            }
        }
        else{
            composer.skipToGroupEnd()
        }

    }
}
