package app.viewsize

/** A [SizeResolver] that returns a fixed [size]. */
data class FixedSizeResolver(val size: Size) : SizeResolver {
    /**
     * Returns the same size on every call and never suspends.
     */
    override suspend fun size() = size
}
