/*
 * Measures every child, fills rows left to right within the max width, then stacks the rows with
 * gaps and aligns each row on its own.
 */
package widgets

import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection

/** Places its children in rows, starting a new row when the next child does not fit. */
object WrapLayout {
    @Composable
    fun Content(
        modifier: Modifier,
        alignment: Alignment.Horizontal,
        horizontalSpacing: Dp,
        verticalSpacing: Dp,
        content: @Composable () -> Unit,
    ) {
        Layout(content = content, modifier = modifier) { measurables, constraints ->
            val hGap = horizontalSpacing.roundToPx()
            val vGap = verticalSpacing.roundToPx()
            val rows = mutableListOf(mutableListOf<Placeable>())
            var rowWidth = 0
            for (measurable in measurables) {
                // Zero minimums let each child keep its own size instead of being stretched to the
                // parent's minimum.
                val placeable = measurable.measure(constraints.copy(minWidth = 0, minHeight = 0))
                val row = rows.last()
                // A child wider than an empty row still goes into it. Example: maxWidth 100, gap
                // 8, widths 40, 40, 30 give rows of 88 and 30, because 88 + 8 + 30 exceeds 100.
                if (row.isNotEmpty() && rowWidth + hGap + placeable.width > constraints.maxWidth) {
                    rows.add(mutableListOf(placeable))
                    rowWidth = placeable.width
                } else {
                    rowWidth += (if (row.isEmpty()) 0 else hGap) + placeable.width
                    row.add(placeable)
                }
            }
            // The gap count is floored at 0, so an empty row is 0 wide. rows always holds at least
            // one row, so max() below has a value.
            val widths = rows.map { row -> row.sumOf { it.width } + hGap * (row.size - 1).coerceAtLeast(0) }
            val heights = rows.map { row -> row.maxOfOrNull { it.height } ?: 0 }
            val width = if (constraints.hasBoundedWidth) constraints.maxWidth else widths.max()
            // Row heights 20 and 30 with a gap of 4 give 54, which is then kept within the
            // constraints.
            val height = (heights.sum() + vGap * (rows.size - 1)).coerceIn(constraints.minHeight, constraints.maxHeight)
            layout(width, height) {
                var y = 0
                // align is computed left to right, and placeRelative mirrors x under a
                // right-to-left layout. Centred in a width of 100, the rows above start at 6 and
                // 35.
                rows.forEachIndexed { index, row ->
                    var x = alignment.align(widths[index], width, LayoutDirection.Ltr)
                    row.forEach { placeable ->
                        placeable.placeRelative(x, y)
                        x += placeable.width + hGap
                    }
                    y += heights[index] + vGap
                }
            }
        }
    }
}
