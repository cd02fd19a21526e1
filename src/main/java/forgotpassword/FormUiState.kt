/*
 * Holds plain mutable defaults that ForgotPasswordContent reads when it draws.
 */
package forgotpassword

import androidx.compose.ui.graphics.Color
import utils.AppConfig

/** The forgot-password form's texts and colours; the theme may replace each default. */
class FormUiState {
    var emailHint = ""
    var text = ""
    var disclaimer = ""
    var buttonText = ""
    var logoImageUrl = ""
    var loginSignupLayout = "center"
    var buttonColorObject: AppConfig.ThemeColors? = null
    var buttonTextColor = Color.White
    var buttonColor = Color(0xFF1F2937)
    var secondaryTextColor = Color.Gray
    var primaryTextColor = Color.Black
    /**
     * Transparent by default, so the overlay leaves primaryColor unchanged.
     */
    var opacityColor = Color.Transparent
    /**
     * The card drawn inside the 24dp margin.
     */
    var cardBackgroundColor = Color.White
    var secondaryColor = Color(0xFFF3F4F6)
    var primaryColor = Color.White
}
