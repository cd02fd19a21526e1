/*
 * Lays out the dialog's text above an OK button in a white, padded column. The button's
 * DialogDismissLambda clears visibleState, which ComposeScreen reads to stop drawing the dialog.
 */
package coupon

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** The dialog's card: [text] and an OK button that closes it. */
class DialogContent(private val visibleState: MutableState<Boolean>, private val text: String = "") {
    @Composable
    operator fun invoke() {
        // The background comes before the padding, so the white also fills the 16 dp margin.
        Column(Modifier.background(Color.White).padding(16.dp)) {
            Text(text)
            Button(onClick = DialogDismissLambda(visibleState)) { Text("OK") }
        }
    }
}
