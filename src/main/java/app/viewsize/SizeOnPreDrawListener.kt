/*
 * Waits through pre-draw passes until the resolver can compute a view size, then detaches itself
 * and resumes the suspended caller once. The resumed flag prevents a second resume if another
 * pre-draw arrives before removal takes effect.
 */
package app.viewsize

import android.view.ViewTreeObserver
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/**
 * An OnPreDrawListener that resumes [continuation] once the view size can be resolved.
 */
internal class SizeOnPreDrawListener(
    private val resolver: ViewSizeResolver<*>,
    private val observer: ViewTreeObserver,
    private val continuation: CancellableContinuation<Size>
) : ViewTreeObserver.OnPreDrawListener {

    private var resumed = false

    override fun onPreDraw(): Boolean {
        val size = ViewSizeResolver.currentSize(resolver) ?: return true
        ViewSizeResolver.removeListener(resolver, observer, this)
        if (!resumed) {
            resumed = true
            continuation.resume(size)
        }
        return true
    }
}
