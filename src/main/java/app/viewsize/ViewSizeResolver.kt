/*
 * Produces a view's size for a suspending caller, reading it at once when layout params or the
 * laid-out view already give both dimensions. Otherwise size registers a SizeOnPreDrawListener and
 * suspends. Each pre-draw retries computeSize through the companion, and once a size exists the
 * listener resumes the coroutine and removes itself. Cancellation also removes the listener.
 */
package app.viewsize

import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import kotlinx.coroutines.suspendCancellableCoroutine

/** A [SizeResolver] that computes the size from the constraints of a [View]. */
interface ViewSizeResolver<T : View> : SizeResolver {

    /** The view to measure. */
    val view: T

    /** If true, the view's padding is subtracted from its size. */
    val subtractPadding: Boolean get() = true

    override suspend fun size(): Size {
        return computeSize() ?: suspendCancellableCoroutine { continuation ->
            val viewTreeObserver = view.viewTreeObserver
            val preDrawListener = SizeOnPreDrawListener(
                resolver = this,
                observer = viewTreeObserver,
                continuation = continuation
            )
            viewTreeObserver.addOnPreDrawListener(preDrawListener)

            // Without this, a cancelled caller would leave the listener attached to the view tree
            // until a size appeared.
            continuation.invokeOnCancellation { removeListener(this, viewTreeObserver, preDrawListener) }
        }
    }

    /**
     * Width and height are resolved separately; if either one is null, the whole size is null and
     * the caller waits for a pre-draw.
     */
    private fun computeSize(): Size? {
        val width = getDimension(
            paramSize = view.layoutParams?.width ?: -1,
            viewSize = view.width,
            paddingSize = if (subtractPadding) view.paddingLeft + view.paddingRight else 0
        ) ?: return null

        val height = getDimension(
            paramSize = view.layoutParams?.height ?: -1,
            viewSize = view.height,
            paddingSize = if (subtractPadding) view.paddingTop + view.paddingBottom else 0
        ) ?: return null

        return Size(width, height)
    }

    /**
     * Example with 16px padding on each side: a 200px layout width gives 168. MATCH_PARENT (-1)
     * gives -33 and falls back to the view width, so a view not yet laid out (width 0) returns
     * null.
     */
    private fun getDimension(paramSize: Int, viewSize: Int, paddingSize: Int): Dimension? {
        // Wrap content leaves the dimension undefined.
        if (paramSize == ViewGroup.LayoutParams.WRAP_CONTENT) {
            return Dimension.Undefined
        }

        // Prefer the layout params size, then fall back to the view's current size.
        val insetParamSize = paramSize - paddingSize
        if (insetParamSize > 0) {
            return Dimension.Pixels(insetParamSize)
        }

        val insetViewSize = viewSize - paddingSize
        if (insetViewSize > 0) {
            return Dimension.Pixels(insetViewSize)
        }

        return null
    }

    companion object {
        internal fun removeListener(
            resolver: ViewSizeResolver<*>,
            observer: ViewTreeObserver,
            listener: ViewTreeObserver.OnPreDrawListener,
        ) {
            // The stored observer may have died since registration, so the view's current observer
            // is used instead and the listener is still removed.
            when {
                observer.isAlive -> observer.removeOnPreDrawListener(listener)
                else -> resolver.view.viewTreeObserver.removeOnPreDrawListener(listener)
            }
        }

        internal fun currentSize(resolver: ViewSizeResolver<*>): Size? {
            return resolver.computeSize()
        }
    }
}
