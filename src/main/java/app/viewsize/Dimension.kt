package app.viewsize

/** One side of a [Size]. */
sealed interface Dimension {
    /** A size in pixels. */
    data class Pixels(val px: Int) : Dimension

    /** No fixed size, as for a view that wraps its content. */
    data object Undefined : Dimension
}
