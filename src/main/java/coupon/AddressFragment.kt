package coupon

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import app.vallelia.android.R
import databinding.FragmentAddressBinding

/** The address screen: whether shipping goes to the billing address, ticked or not. */
class AddressFragment : TitleFragment("Address") {
    lateinit var binding: ViewBinding
    var checked = false

    override fun content(): LinearLayout {
        val checkIcon = ImageView(requireContext()).apply { setImageResource(R.drawable.unchecked) }
        val row = LinearLayout(requireContext()).apply {
            addView(checkIcon)
            addView(TextView(context).apply { text = "Ship to the billing address" })
            setOnClickListener(ViewClickListener(this@AddressFragment, 0))
        }
        binding = FragmentAddressBinding(row, checkIcon)
        return row
    }
}
