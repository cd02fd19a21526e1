/*
 * Emits one grey, pill-shaped, clickable "#name" Text for each tag in list order. It has no
 * container of its own, so the caller's layout arranges the tags.
 */
package app.pagedetail.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.appmysite.baselibrary.custompages.AMSPageDetailView

import model.PageTag

class MenuItemsContent(
    private val pageView: AMSPageDetailView,
    private val menuItems: ArrayList<PageTag>
) {
    @Composable
    operator fun invoke() {
        menuItems.forEach { item ->
            Text(
                text = "#${item.name}", modifier = Modifier
                    .background(Color(235, 235, 235), RoundedCornerShape(20.dp))
                    .padding(horizontal = 15.dp, vertical = 5.dp)
                    .clickable(
                        onClick = MenuItemClick(pageView, item)
                    ), color = Color(111, 111, 111), overflow = TextOverflow.Ellipsis, style = pageView.tagTextStyle
            )
        }
    }
}
