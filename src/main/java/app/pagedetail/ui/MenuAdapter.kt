/*
 * Renders a menu tree in a RecyclerView. Binding a row that has children builds a child
 * MenuAdapter one depth deeper and places it in that row's own sub-RecyclerView, so nesting
 * recurses. Row taps at depth 0 go to onRecyclerItemClicked, while rows at deeper levels report to
 * a LogSubMenuClick for their parent's position.
 */
package app.pagedetail.ui

import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.vallelia.android.R

class MenuAdapter(
    private val items: List<PageListItem>,
    private val context: Context,
    private val depth: Int,
    private val onRecyclerItemClicked: (PageListItem) -> Unit,
) : RecyclerView.Adapter<MenuAdapter.MenuViewHolder>() {

    /**
     * Holds only the child adapter created by the most recent bind, since each bind of a row with
     * children replaces it.
     */
    private var subAdapter: MenuAdapter? = null
    var menuListener: PageMenuListener? = null

    class MenuViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleView: TextView = view.findViewById(R.id.tv_menu_item_name)
        val rootLayout: LinearLayout = view.findViewById(R.id.rootMain)
        val subRecycler: RecyclerView = view.findViewById(R.id.menu_sub_recycler)
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.ams_page_menu, parent, false)
        return MenuViewHolder(view)
    }

    override fun onBindViewHolder(holder: MenuViewHolder, position: Int) {
        val currentItem = items[position]

        // Set the item title, indented by depth for nested items
        if (depth == 0)
            // Top-level titles are HTML-decoded with no prefix, and a null title sets null text.
            holder.titleView.text = currentItem.title?.let { Html.fromHtml(it, Html.FROM_HTML_MODE_LEGACY).toString() }
        else {
            // For example, depth 2 builds "- - ", so a grandchild row shows "- - Title" after HTML
            // decoding.
            var indentPrefix = ""
            for (i in 0 until depth) {
                indentPrefix += "- "
            }
            holder.titleView.text = Html.fromHtml(
                StringBuilder()
                    .append(indentPrefix)
                    .append( currentItem.title)
                    .toString(), Html.FROM_HTML_MODE_LEGACY
            ).toString()
        }
        // Set up child RecyclerView if the item has children
        if (currentItem.children?.isNotEmpty() == true) {
            holder.subRecycler.visibility = View.VISIBLE
            // The == true check above guarantees that children is non-null and non-empty here.
            val children = items[position].children!!
            subAdapter = MenuAdapter(children, context, depth + 1, LogSubMenuClick(position, items))

            holder.subRecycler.visibility = View.VISIBLE
            holder.subRecycler.layoutManager = LinearLayoutManager(holder.subRecycler.context, RecyclerView.VERTICAL, false)
            holder.subRecycler.isNestedScrollingEnabled = true
            // The listener is handed down after creation, so nested rows share this adapter's
            // listener as it stands at bind time.
            subAdapter!!.menuListener = menuListener
            holder.subRecycler.adapter = subAdapter
        } else holder.subRecycler.visibility = View.GONE

        // currentItem is captured at bind time, so the listener reports the item this holder was
        // last bound to.
        holder.rootLayout.setOnClickListener {
            onRecyclerItemClicked.invoke(currentItem)
        }
    }
}
