/*
 * Hosts ComposeScreen in a ComposeView. The screen, with its empty text and a visibility starting
 * true, lives on the fragment, so a rebuilt view keeps the typed code.
 */
package coupon

import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ComposeView
import state.MutableStringState

/** The coupon code screen, drawn by ComposeScreen. */
class CouponFragment : TitleFragment("Coupon code") {
    val screen = ComposeScreen(MutableStringState(""), mutableStateOf(true))

    override fun content() = ComposeView(requireContext()).apply { setContent { screen.Content(currentComposer, 0) } }
}
