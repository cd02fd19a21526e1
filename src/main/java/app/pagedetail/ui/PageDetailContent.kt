/*
 * Lays out the tag section of a page detail: a grey separator band, then the tags wrapped by
 * WrapLayout, all inside a column padded at the bottom by the page view's bottom padding.
 * MenuItemsContent is invoked within the WrapLayout content lambda, so each tag Text becomes a
 * WrapLayout child.
 */
package app.pagedetail.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.appmysite.baselibrary.custompages.AMSPageDetailView

import model.PageTag

import widgets.WrapLayout

class PageDetailContent(
    private val pageView: AMSPageDetailView,
    private val menuItems: ArrayList<PageTag>
) {
    @Composable
    operator fun invoke() {
        Column(
            modifier = Modifier
                .padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = pageView.bottomPadding)
        ) {
            Spacer(
                modifier = Modifier.padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 20.dp)
                    .height(9.dp)
                    .fillMaxWidth()
                    .background(Color(249, 249, 249)),
            )
            WrapLayout.Content(
                Modifier.padding(start = pageView.startPadding, top = 0.dp, end = pageView.endPadding, bottom = 0.dp),
                Alignment.Start,
                10.dp,
                10.dp
            ) {
                MenuItemsContent(pageView = pageView, menuItems = menuItems)()
            }
        }
    }
}
