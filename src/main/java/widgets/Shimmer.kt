/*
 * composed gives each element its own remembered transition, since rememberInfiniteTransition must
 * run in composition.
 */
package widgets

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

/** A light band that sweeps across the element while its content loads. */
fun Modifier.shimmer(): Modifier = composed {
    // The offset climbs from 0 to 2000 px over 1200 ms at constant speed, then jumps back to 0. At
    // 600 ms it is 1000.
    val offset = rememberInfiniteTransition(label = "shimmer").animateFloat(
        initialValue = 0f,
        targetValue = 2000f,
        animationSpec = infiniteRepeatable(tween(1200, easing = LinearEasing), RepeatMode.Restart),
        label = "shimmer offset",
    )
    // The gradient covers only the 500 px behind the offset, and its edges clamp to the darker
    // grey. At offset 1000 the band spans x 500 to 1000, with its lightest point at 750.
    background(
        Brush.linearGradient(
            colors = listOf(Color(0xFFE0E0E0), Color(0xFFF5F5F5), Color(0xFFE0E0E0)),
            start = Offset(offset.value - 500f, 0f),
            end = Offset(offset.value, 0f),
        )
    )
}
