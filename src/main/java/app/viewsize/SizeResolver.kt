package app.viewsize

/**
 * Resolves a [Size].
 */
fun interface SizeResolver {
    /**
     * May suspend until a size can be determined.
     */
    suspend fun size(): Size
}
