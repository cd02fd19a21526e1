/*
 * content() builds a ship-to-billing row and then loads the profile. When the profile arrives,
 * each billing key becomes a form field, and a save button is added that posts the fields. On
 * success the button stores the answer and goes back. The row must sit in a LinearLayout by then,
 * because the fields and the button are added to its parent.
 */
package coupon

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import app.vallelia.android.R
import app.vallelia.android.network.ApiData
import app.vallelia.android.result.CouponResult
import app.vallelia.viewmodel.AddressViewModel
import app.vallelia.viewmodel.loadAddressUserProfile
import app.vallelia.android.network.models.order.Billing
import com.google.gson.GsonBuilder
import databinding.FragmentAddressBinding
import repository.AddressRepository
import repository.BillingRepository
import repository.BillingUpdateDetails

/** The address screen: the billing address, loaded and saved, and whether shipping goes to it. */
class AddressFragment : TitleFragment("Address") {
    /**
     * Set in content() to wrap the row and its check icon.
     */
    lateinit var binding: ViewBinding
    var checked = false

    override fun content(): LinearLayout {
        // Starts unchecked, matching checked = false.
        val checkIcon = ImageView(requireContext()).apply { setImageResource(R.drawable.unchecked) }
        val row = LinearLayout(requireContext()).apply {
            addView(checkIcon)
            addView(TextView(context).apply { text = "Ship to the billing address" })
            // Clicks on the row go to ViewClickListener with this fragment and 0.
            setOnClickListener(ViewClickListener(this@AddressFragment, 0))
        }
        binding = FragmentAddressBinding(row, checkIcon)
        // Built directly, not through ViewModelProvider, so each content() call makes a new one
        // that lives only with this view.
        val viewModel = AddressViewModel(AddressRepository(api()))
        viewModel.userProfileResult.observe(viewLifecycleOwner) { result ->
            val profile = (result as? CouponResult.CouponSuccess ?: return@observe).data
            // serializeNulls keeps keys with null values, so every billing field gets an input
            // even when empty; with no billing, an empty Billing() gives the same fields.
            val billing = GsonBuilder().serializeNulls().create().toJsonTree(profile?.billing ?: Billing()).asJsonObject
            val form = row.parent as LinearLayout
            // JsonNull values become null texts; all other values are read with asString.
            val fields = form.fields(billing.keySet().toList()) { key -> billing[key].takeUnless { it.isJsonNull }?.asString }
            form.button(R.string.save) {
                request({ BillingUpdateDetails(BillingRepository(api()), urls().api_ams_wc_update_billing?.apiUrl!!, token(), fields.texts())() }) {
                    ApiData.saveUserProfile(requireContext(), it)
                    // Leaves the address screen after saving.
                    parentFragmentManager.popBackStack()
                }
            }
        }
        // The coroutine resets the result at once, so it starts only once the observer above is active.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted { loadAddressUserProfile(viewModel, token(), urls().api_ams_wc_get_user_profile?.apiUrl!!) }
        return row
    }
}
