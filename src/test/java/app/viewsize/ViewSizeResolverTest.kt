/*
 * Checks ViewSizeResolver. A size comes from the layout params less the padding, MATCH_PARENT
 * falls back to the laid-out size, and WRAP_CONTENT gives Undefined. While no size is known yet,
 * size() suspends until a pre-draw pass. DisplayMetricsSizeResolver gives a square.
 */
package app.viewsize

import android.app.Activity
import android.view.View
import android.view.ViewGroup.LayoutParams
import android.widget.FrameLayout
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class ViewSizeResolverTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * Overrides only view, so everything else is the interface's own behaviour.
     */
    private fun resolver(view: View) = object : ViewSizeResolver<View> {
        override val view = view
    }

    private fun view(width: Int, height: Int) = View(activity).apply {
        layoutParams = LayoutParams(width, height)
        // The padding takes 20 px off the width and 10 px off the height.
        setPadding(10, 5, 10, 5)
    }

    @Test
    fun sizeComesFromLayoutParamsLessPadding() = runBlocking {
        // 300 − 20 = 280 and 200 − 10 = 190.
        assertEquals(Size(Dimension.Pixels(280), Dimension.Pixels(190)), resolver(view(300, 200)).size())
    }

    @Test
    fun matchParentUsesTheLaidOutSizeAndWrapContentIsUndefined() = runBlocking {
        val matched = view(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        matched.layout(0, 0, 400, 100)
        // Laid out 400 wide, so 400 − 20 = 380.
        assertEquals(Size(Dimension.Pixels(380), Dimension.Undefined), resolver(matched).size())
    }

    @Test
    fun suspendsUntilThePreDrawPassThenResumesOnce() {
        val view = view(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        val resolver = resolver(view)
        val size = runBlocking(Dispatchers.Unconfined) {
            // UNDISPATCHED runs size() at once up to its first suspension, so the assert below
            // sees it waiting on a view that has not been laid out.
            val pending = async(start = CoroutineStart.UNDISPATCHED) { resolver.size() }
            assertFalse(pending.isCompleted)
            val parent = FrameLayout(activity)
            activity.setContentView(parent)
            parent.addView(view)
            view.layout(0, 0, 200, 100)
            view.viewTreeObserver.dispatchOnPreDraw()
            // A second pre-draw pass must not resume again or change the size already delivered.
            view.viewTreeObserver.dispatchOnPreDraw()
            ShadowLooper.idleMainLooper()
            pending.await()
        }
        // 200 − 20 = 180 and 100 − 10 = 90, from the layout made before the pre-draw pass.
        assertEquals(Size(Dimension.Pixels(180), Dimension.Pixels(90)), size)
    }

    @Test
    fun displayMetricsGiveASquareOfTheLongEdge() = runBlocking {
        val metrics = activity.resources.displayMetrics
        val edge = Dimension.Pixels(maxOf(metrics.widthPixels, metrics.heightPixels))
        assertEquals(Size(edge, edge), DisplayMetricsSizeResolver(activity).size())
    }
}
