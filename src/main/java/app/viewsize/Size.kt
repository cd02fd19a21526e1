package app.viewsize

/** A width and a height, each in pixels or undefined. */
data class Size(val width: Dimension, val height: Dimension)
