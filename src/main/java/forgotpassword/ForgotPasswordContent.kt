/*
 * Draws the forgot-password form in Compose from a FormUiState's texts and colours, and keeps the
 * typed address and the current error in remembered state. The go-back and submit buttons call the
 * listener of the AMSForgetPasswordComposeView and do nothing while it has none. FormUiState's
 * fields are plain properties, not Compose state, so changing them later does not redraw the form.
 */
package forgotpassword

import android.util.Patterns
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.vallelia.android.R
import com.appmysite.baselibrary.forgotPassword.AMSForgetPasswordComposeView

/** The forgot-password form; only a well-formed e-mail reaches [view]'s listener, else the form says why not. */
class ForgotPasswordContent(private val view: AMSForgetPasswordComposeView, private val state: FormUiState) {
    @Composable
    operator fun invoke() {
        // Kept by remember, so it lasts through recompositions but not through a recreated
        // composition.
        var email by remember { mutableStateOf("") }
        // A string resource id for the message under the field; null shows none.
        var error by remember { mutableStateOf<Int?>(null) }
        // Layers from the outside in: primaryColor tinted by opacityColor over the whole screen, a
        // 24dp margin, then the card colour with 16dp of padding inside it.
        Column(Modifier.fillMaxSize().background(state.primaryColor).background(state.opacityColor)
            .padding(24.dp).background(state.cardBackgroundColor).padding(16.dp)) {
            TextButton({ view.listener?.onBackPressed() }) { Text(stringResource(R.string.go_back), color = state.primaryTextColor) }
            Text(state.text, color = state.primaryTextColor, fontSize = 22.sp)
            Text(state.disclaimer, Modifier.padding(vertical = 12.dp), state.secondaryTextColor)
            // Each edit also clears the error, so a message lasts only until the next keystroke.
            TextField(email, { email = it; error = null }, Modifier.fillMaxWidth(), placeholder = { Text(state.emailHint) },
                colors = TextFieldDefaults.textFieldColors(state.primaryTextColor, backgroundColor = state.secondaryColor))
            error?.let { Text(stringResource(it), color = Color.Red) }
            Button({
                val address = email.trim()
                error = if (address.isEmpty()) R.string.email_empty
                else if (!Patterns.EMAIL_ADDRESS.matcher(address).matches()) R.string.valid_email
                else null.also { view.listener?.onEmailSubmit(address) }
            }, Modifier.fillMaxWidth().padding(top = 12.dp),
                colors = ButtonDefaults.buttonColors(state.buttonColor, state.buttonTextColor)) { Text(state.buttonText) }
        }
    }
}
