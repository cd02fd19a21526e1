/*
 * Starts the app against the stub server, waits for Home, and then gives the main looper 500 ms
 * more so the first frame can settle. It then draws the window's decor view into a bitmap at the
 * size set by the w360dp-h640dp-xhdpi qualifiers, with native graphics, and saves it as
 * target/start/screen.png. Next to it goes texts.txt, one visible text per line.
 */
package start

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import testing.App
import java.util.concurrent.TimeUnit
import java.io.File

/**
 * The app's start (not part of the test run): the stub server with its default store, HomeActivity
 * pointed at it, the splash let finish, then a screenshot and the texts on screen written to
 * target/start/. Run it with the command in the README.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {
    @Test
    fun start() {
        val app = App()
        app.waitFor { app.screen is coupon.HomeFragment && app.screen!!.view != null }
        // Lets pending main-thread work run for 500 ms of looper time after Home is up, so the
        // screenshot is not taken mid-load.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
        val root = app.activity.window.decorView
        // mkdirs also creates "target" when it is missing, and does nothing when the folders
        // exist.
        val out = File("target/start").apply { mkdirs() }
        // The bitmap has the decor view's laid-out size, so the PNG matches the configured screen.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File(out, "screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        File(out, "texts.txt").writeText(texts(root).joinToString("\n"))
        app.stop()
    }

    /**
     * Depth first in child order: a view that is INVISIBLE or GONE hides its whole subtree.
     * Buttons and EditTexts are TextViews, so their labels and input are listed too.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
