package app.pagedetail.ui

import android.app.Activity
import android.view.View.MeasureSpec
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.vallelia.android.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class MenuAdapterTest {
    private fun item(title: String, vararg children: PageListItem) =
        PageListItem().apply { this.title = title; this.children = children.toList() }

    private fun lay(list: RecyclerView) {
        list.measure(MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(2000, MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 2000)
    }

    @Test
    fun showsNestedItemsAndReportsClicks() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val grandchild = item("Rings")
        val child = item("Gold &amp; Silver", grandchild)
        val items = listOf(item("Shoes &amp; Bags"), item("Jewellery", child))
        val clicked = mutableListOf<PageListItem>()
        val list = RecyclerView(activity).apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = MenuAdapter(items, activity, 0) { clicked.add(it) }
        }
        activity.setContentView(list)
        lay(list)

        val first = list.getChildAt(0)
        assertEquals("Shoes & Bags", first.findViewById<TextView>(R.id.tv_menu_item_name).text.toString())
        val second = list.getChildAt(1)
        val sub = second.findViewById<RecyclerView>(R.id.menu_sub_recycler)
        lay(sub)
        val childRow = sub.getChildAt(0)
        assertEquals("- Gold & Silver", childRow.findViewById<TextView>(R.id.tv_menu_item_name).text.toString())
        val nested = childRow.findViewById<RecyclerView>(R.id.menu_sub_recycler)
        lay(nested)
        assertEquals("- - Rings", nested.getChildAt(0).findViewById<TextView>(R.id.tv_menu_item_name).text.toString())

        second.findViewById<android.view.View>(R.id.rootMain).performClick()
        assertEquals(listOf(items[1]), clicked)

        childRow.findViewById<android.view.View>(R.id.rootMain).performClick()
        assertEquals(1, clicked.size)
        assertTrue(ShadowLog.getLogsForTag("Base Library").any { it.msg == "Inside Sub CLickedJewellery" })
    }
}
