/*
 * A view binding that takes every order-details view as a constructor argument: the title bar, the
 * order note row, a RecyclerView for the products, and one TextView per order field, from id, date
 * and payment to the subtotal, discount, shipping, tax and total.
 */
package databinding

import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.appmysite.baselibrary.titlebar.AMSTitleBar

class FragmentOrderDetailsBinding(
    override val root: RelativeLayout,
    val titleBar: AMSTitleBar,
    val rlOrderNote: RelativeLayout,
    val rvProductDetails: RecyclerView,
    val billingDetailsText: TextView,
    val dateText: TextView,
    val discountAmount: TextView,
    val orderIdText: TextView,
    val orderNotesText: TextView,
    val paymentMethodText: TextView,
    val paymentStatusText: TextView,
    val shippingAmount: TextView,
    val shippingDetailsText: TextView,
    val subtotalAmount: TextView,
    val taxAmount: TextView,
    val totalAmount: TextView,
) : ViewBinding
