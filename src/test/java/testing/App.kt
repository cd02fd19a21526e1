/*
 * Starts the stub shop server on the port of R.string.server_url before building HomeActivity,
 * because properties run in order and the activity's first requests must find the server. The
 * helpers all rely on waitFor, which alternates real sleeps, so background network threads can
 * progress, with main-looper runs that deliver their results. tab, menu and open wait for the
 * splash to end, indicated by a visible bottom bar, then act and wait until a new fragment with a
 * view is on top. stop must be called after each test so the fixed port is freed.
 */
package testing

import android.content.Context
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.vallelia.android.R
import app.vallelia.android.ui.activities.HomeActivity
import com.appmysite.baselibrary.sidemenu.AMSSideMenuView
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import server.ShopServer
import java.util.concurrent.TimeUnit

/** The app as a user starts it, against the stub shop server at the address res/values names. */
class App(serverUp: Boolean = true) {
    val context: Context = RuntimeEnvironment.getApplication()
    /**
     * With serverUp false the server object exists but is never started, so the app's requests
     * find nothing listening.
     */
    val server = if (serverUp) startWhenFree(Uri.parse(context.getString(R.string.server_url)).port) else ShopServer()
    /**
     * setup() takes the activity through create, start and resume to a visible state.
     */
    val controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
    val activity: HomeActivity = controller.get()

    /** The screen on top. */
    val screen: Fragment? get() = activity.supportFragmentManager.findFragmentById(R.id.fragment_container)

    /** Runs the main looper until [condition] holds, for at most ten seconds. */
    fun waitFor(condition: () -> Boolean) {
        // Checks the condition first, so a condition that already holds costs nothing. Each round
        // then sleeps 10 ms and runs 10 ms of looper time, and the test fails after about ten
        // seconds of wall time.
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            if (System.currentTimeMillis() > end) fail("timed out")
            Thread.sleep(10)
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS)
        }
    }

    /** Once the splash is done, opens [fragment] as the activity would and waits until it is on top. */
    fun <T : Fragment> open(fragment: T): T {
        waitFor { activity.findViewById<android.view.View>(R.id.bottom_bar).visibility == android.view.View.VISIBLE }
        activity.addFragment(fragment)
        waitFor { screen === fragment && fragment.view != null }
        return fragment
    }

    /** Waits for the splash, then taps the bottom-bar [button] and waits for its screen. */
    fun tab(button: Int): Fragment {
        waitFor { activity.findViewById<android.view.View>(R.id.bottom_bar).visibility == android.view.View.VISIBLE }
        // Runs pending transactions first, so "before" is the screen really on top and not one
        // about to be replaced.
        activity.supportFragmentManager.executePendingTransactions()
        val before = screen
        activity.findViewById<android.view.View>(button).performClick()
        // The new screen must differ from the old one and have its view created.
        waitFor { screen !== before && screen?.view != null }
        return screen!!
    }

    /** Opens the side menu, taps its top-level item [title] and waits for the screen it opens. */
    fun menu(title: String): Fragment {
        // Starting from Home makes "before" the home screen the menu is opened over.
        val before = tab(R.id.btn_home)
        activity.openMenu()
        val list = activity.findViewById<AMSSideMenuView>(R.id.side_menu).list
        // The side menu list is not laid out on its own here, so it is measured and laid out at
        // 800×4000 px on each round until rows exist.
        waitFor { list.measure(0, 0); list.layout(0, 0, 800, 4000); list.childCount > 0 }
        (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<TextView>(R.id.tv_menu_item_name).text == title }
            .findViewById<View>(R.id.rootMain).performClick()
        // The tap on the row's rootMain must open a new screen.
        waitFor { screen !== before && screen?.view != null }
        return screen!!
    }

    /** Another build's test may hold the port for a while: waits for it, two minutes at most. */
    private fun startWhenFree(port: Int): ShopServer {
        // A fresh ShopServer is tried every 200 ms until the port binds or two minutes pass.
        val end = System.currentTimeMillis() + 120_000
        while (true) {
            val server = ShopServer()
            if (runCatching { server.start(port) }.isSuccess) return server
            if (System.currentTimeMillis() > end) fail("port $port stays busy")
            Thread.sleep(200)
        }
    }

    /** Ends the activity, so that its compositions stop, and the server. */
    fun stop() {
        // Goes through pause, stop and destroy in lifecycle order, then runs what those posted
        // before the server goes down.
        controller.pause().stop().destroy()
        ShadowLooper.idleMainLooper()
        server.shutdown()
    }
}
