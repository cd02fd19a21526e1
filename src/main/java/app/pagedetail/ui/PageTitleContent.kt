/*
 * Shows the page title in a full-width column, padded by the page view's start, end and bottom
 * paddings and styled with its title text style.
 */
package app.pagedetail.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.appmysite.baselibrary.custompages.AMSPageDetailView

class PageTitleContent(
    private val pageView: AMSPageDetailView,
    private val title: String,
    private val alignment: Alignment.Horizontal
) {
    @Composable
    operator fun invoke() {
        Column(
            modifier = Modifier.fillMaxWidth().padding(
                start = pageView.startPadding,
                top = 0.dp,
                end = pageView.endPadding,
                bottom = pageView.bottomPadding,
            ),
        ) {
            Text(
                title,
                modifier = Modifier.align(alignment),
                style = pageView.titleTextStyle
            )
        }
    }
}
