/*
 * Renders one page-detail item in a real activity and checks its title, its '#'-prefixed tag chips
 * and the tag-click callback. It then polls the drawn screen until the image slot shows the
 * placeholder colour.
 */
package app.pagedetail.ui

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.appmysite.baselibrary.custompages.AMSPageDetailListener
import com.appmysite.baselibrary.custompages.AMSPageDetailView
import model.PageTag
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * Native graphics makes View.draw produce real pixels. The fixed 360x640 mdpi screen makes 1dp
 * equal one pixel, so x 180 is the horizontal centre.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
class PageDetailComposablesTest {
    /**
     * An empty rule, because the test builds its own activity and sets its content directly.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun drawsTitleImagePlaceholderAndTagChips() {
        val controller = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        val activity = controller.get()
        val view = AMSPageDetailView(activity)
        // Collects each tap as "id name isCategory" so a single list comparison checks all three
        // values.
        val tapped = mutableListOf<String>()
        view.pageListener = object : AMSPageDetailListener {
            override fun onTagClicked(id: String, name: String, isCategory: Boolean) {
                tapped += "$id $name $isCategory"
            }
        }
        activity.setContent {
            view.Item("Summer sale", "http://127.0.0.1:9/none.png", "2:1", listOf(PageTag("7", "shoes"), PageTag("9", "bags")))
        }
        compose.onNodeWithText("Summer sale").assertExists()
        compose.onNodeWithText("#shoes").assertExists()
        compose.onNodeWithText("#bags").performClick()
        // Only the tapped chip is recorded, with isCategory false for these tags.
        assertEquals(listOf("9 bags false"), tapped)

        // The failed image shows the grey placeholder drawable inside the 2:1 box below the title.
        compose.waitUntil(10_000) {
            // Each poll sleeps briefly and advances the main looper by 50 ms so that posted work,
            // such as a finished image load, can run. The whole wait fails after 10 s.
            Thread.sleep(50)
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
            val root = activity.window.decorView
            // The decor view is redrawn into a fresh bitmap on every poll, so the check sees the
            // current frame.
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            bitmap.getPixel(180, 120) == android.graphics.Color.rgb(200, 200, 200)
        }
        // Takes the activity through pause, stop and destroy so it does not outlive the test.
        controller.pause().stop().destroy()
    }
}
