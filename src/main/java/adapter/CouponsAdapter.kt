/*
 * Shows each applied coupon as a row built in code, a label stretched beside a remove button,
 * bound from couponList by position. Nothing here changes the list; a remove click only calls
 * onRemove with the coupon's code and row position.
 */
package adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.vallelia.android.R
import app.vallelia.android.network.models.cart.CouponModelElement

/** The applied coupons, each with a remove action that reports its code and position. */
class CouponsAdapter(
    private val context: Context,
    val couponList: List<CouponModelElement>,
    private val onRemove: (String, Int) -> Unit,
) : RecyclerView.Adapter<CouponsAdapter.Holder>() {

    class Holder(val row: LinearLayout, val text: TextView, val remove: Button) : RecyclerView.ViewHolder(row)

    override fun getItemCount() = couponList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val text = TextView(context)
        val remove = Button(context).apply { setText("Remove") }
        val row = LinearLayout(context).apply {
            // Width 0 with weight 1 gives the text all the room the button leaves.
            addView(text, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            addView(remove)
        }
        return Holder(row, text, remove)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val coupon = couponList[position]
        // E.g. code "save10" with no description shows "SAVE10: " followed by the once_applied
        // string.
        holder.text.text = "${coupon.code?.uppercase()}: ${coupon.description ?: context.getString(R.string.once_applied)}"
        // bindingAdapterPosition is read at click time, so it reflects any moves since the row was
        // bound.
        holder.remove.setOnClickListener { onRemove(coupon.code!!, holder.bindingAdapterPosition) }
    }
}
