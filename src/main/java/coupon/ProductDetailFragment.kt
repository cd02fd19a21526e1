/*
 * Loads one product by the product_id argument and shows its name and a horizontal strip of images
 * built in code. createPresenter keeps the repository, createBinding builds the views, and
 * onViewCreated fetches the product and draws the strip. Later taps redraw the strip through
 * showImages, called from ImageClickListener.
 */
package coupon

import android.app.Application
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import app.vallelia.android.R
import app.vallelia.android.network.models.asyncDashboard.Image
import app.vallelia.android.network.models.asyncDashboard.Value
import app.vallelia.android.result.CouponResult
import app.vallelia.network.safeApiCall
import app.vallelia.viewmodel.ProductViewModel
import app.viewmodel.BaseFragment
import com.google.gson.Gson
import kotlinx.coroutines.launch
import network.ApiService
import repository.CustomSearchFetchLambda
import repository.CustomSearchRepository

/** A product's name and image strip (argument product_id), the first image selected; back leaves the product. */
class ProductDetailFragment : BaseFragment() {
    /**
     * Assigned in createPresenter; onViewCreated depends on that having run first.
     */
    private lateinit var repository: CustomSearchRepository
    private lateinit var name: TextView
    private lateinit var strip: LinearLayout

    override val application: Application get() = requireActivity().application
    override fun getViewModelClass() = ProductViewModel::class.java
    override fun createPresenter() = CustomSearchRepository(remoteDataSource.create(ApiService::class.java)).also { repository = it }

    /**
     * Builds the layout by hand: a back button, the name, and the image strip inside a horizontal
     * scroll view, stacked vertically.
     */
    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding {
        val back = Button(inflater.context).apply { setText(R.string.back); setOnClickListener(ViewClickListener(this@ProductDetailFragment, 1)) }
        name = TextView(inflater.context)
        strip = LinearLayout(inflater.context)
        val root = LinearLayout(inflater.context).apply {
            orientation = LinearLayout.VERTICAL
            listOf(back, name, HorizontalScrollView(context).apply { addView(strip) }).forEach(::addView)
        }
        return object : ViewBinding { override val root = root }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bundle.getInt returns 0 when product_id is missing, and that 0 is still sent.
        val query = hashMapOf<String, Any>("include" to requireArguments().getInt("product_id"))
        // Tied to the view's lifecycle, so a fetch still running when the view is destroyed is
        // cancelled before it touches name or strip.
        viewLifecycleOwner.lifecycleScope.launch {
            // The search returns JSON, which Gson reads as an array of Value.
            val result = safeApiCall { Gson().fromJson(CustomSearchFetchLambda(repository, "products", query)(), Array<Value>::class.java) }
            // An error or an empty array leaves the screen blank.
            val product = (result as? CouponResult.CouponSuccess)?.data?.firstOrNull() ?: return@launch
            name.text = product.name
            val images = product.images.orEmpty()
            // Only the first image is marked; the others keep the flag they came with.
            images.firstOrNull()?.isSelected = true
            showImages(images)
        }
    }

    fun showImages(images: List<Image>) {
        // Clears the strip first, so every call redraws it in full.
        strip.removeAllViews()
        images.forEachIndexed { index, image ->
            val view = layoutInflater.inflate(R.layout.item_product_image, strip, false)
            ProductImageBinder(this)(index, image, images, view)
            strip.addView(view)
        }
    }
}
