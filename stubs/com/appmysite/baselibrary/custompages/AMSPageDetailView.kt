// Stand-in for the base UI library's page detail view (com.appmysite.baselibrary), which is not
// served: a FrameLayout that draws a page's items with the app's app/pagedetail/ui composables.
package com.appmysite.baselibrary.custompages

import android.content.Context
import android.text.Html
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import app.pagedetail.ui.PageDetailContent
import app.pagedetail.ui.PageImageContent
import app.pagedetail.ui.PageTitleContent
import model.PageTag
import pagedetail.PageDetailAdapter
import pagedetail.PageDetailItem
import utils.ViewUtils

/** Told when a tag chip of the page is tapped. */
interface AMSPageDetailListener {
    fun onTagClicked(id: String, name: String, isCategory: Boolean)
}

class AMSPageDetailView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    var startPadding = 16.dp
    var endPadding = 16.dp
    var bottomPadding = 12.dp
    var titleTextStyle = TextStyle(fontSize = 20.sp, fontWeight = FontWeight.Bold)
    var tagTextStyle = TextStyle(fontSize = 13.sp)
    var pageListener: AMSPageDetailListener? = null
    var adapter = PageDetailAdapter()
        private set
    private val composeView = ComposeView(context).also { addView(it) }

    fun setViewAdapter(adapter: PageDetailAdapter) {
        this.adapter = adapter
    }

    /** Draws the adapter's items. */
    fun refresh() {
        val items = adapter.items.toList()
        composeView.setContent { Column(Modifier.verticalScroll(rememberScrollState())) { items.forEach { Block(it) } } }
    }

    @Composable
    private fun Block(item: PageDetailItem) = when (item.type) {
        1 -> Item(item.text, null, item.ratio, emptyList())
        4 -> Item(null, item.imageUrl, item.ratio, emptyList())
        12 -> Column {
            Item(item.text, null, item.ratio, emptyList())
            listOfNotNull(item.publishedDate, item.authorName, item.termItems.joinToString { ViewUtils.fromHtml(it.name.orEmpty()) }.ifEmpty { null })
                .forEach { Text(it, Modifier.padding16()) }
        }
        13 -> Item(null, null, item.ratio, item.tagItems.map { PageTag(it.id, it.name) })
        14 -> AndroidView({ TextView(it) }, Modifier.padding16()) {
            it.text = Html.fromHtml(item.text.orEmpty(), Html.FROM_HTML_MODE_LEGACY)
        }
        else -> {}
    }

    private fun Modifier.padding16() = this.then(Modifier.padding(start = startPadding, end = endPadding))

    /** One item of the page: its title, its image and its tags, each drawn when present. */
    @Composable
    internal fun Item(title: String?, imageUrl: String?, imageType: String, tags: List<PageTag>) {
        Column {
            title?.let { PageTitleContent(this@AMSPageDetailView, it, Alignment.Start)() }
            imageUrl?.let { PageImageContent(it, this@AMSPageDetailView, imageType)() }
            if (tags.isNotEmpty()) PageDetailContent(this@AMSPageDetailView, ArrayList(tags))()
        }
    }

    companion object {
        /** "w:h" gives w / h; anything else a square. */
        fun imageAspectRatio(type: String): Float {
            val parts = type.split(":").mapNotNull { it.trim().toFloatOrNull() }
            return if (parts.size == 2 && parts[0] > 0f && parts[1] > 0f) parts[0] / parts[1] else 1f
        }
    }
}
