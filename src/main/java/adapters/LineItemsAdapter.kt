/*
 * Binds each order line to a bare TextView made in code, one row per element of items.
 */
package adapters

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.vallelia.android.network.models.order.LineItem

/** An order's lines: name, quantity and line total. */
class LineItemsAdapter(
    private val items: List<LineItem>,
    private val context: Context,
    private val currencySymbol: String,
) : RecyclerView.Adapter<LineItemsAdapter.Holder>() {

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(TextView(context))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        // E.g. "Mug", quantity 2, total "18.00" and symbol "$" give "Mug × 2   $18.00"; the total
        // is printed exactly as given.
        holder.text.text = "${item.name} × ${item.quantity}   $currencySymbol${item.total}"
    }
}
