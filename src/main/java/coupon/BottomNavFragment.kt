/*
 * Shows one product on a screen built in code. ProductDetailFragment sits in a container at the
 * top. Below it come a points line, variations, reviews and related products, with a two-button
 * bar under the scroll area. onPrepare starts the related-products, variations and reviews loads
 * in the view model's scope. onViewCreated observes their LiveData and appends one row per item to
 * the matching column. The rewards line is fetched on its own in the view's scope. Every part
 * reads the same product_id argument, which is also handed unchanged to the child and review
 * screens.
 */
package coupon

import android.app.Application
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import app.vallelia.android.R
import app.vallelia.android.network.ApiData
import app.vallelia.android.result.CouponResult
import app.vallelia.network.safeApiCall
import app.vallelia.viewmodel.ProductDetailsViewModel
import app.vallelia.viewmodel.loadProductReviews
import app.vallelia.viewmodel.loadProductVariations
import app.vallelia.viewmodel.loadRelatedProducts
import app.viewmodel.BaseFragment
import databinding.BottomViewBinding
import databinding.FragmentBottomNavBinding
import kotlinx.coroutines.launch
import network.ApiService
import repository.ProductDetailsRepository
import repository.ProductRewardsFetch

/**
 * A product (argument product_id): ProductDetailFragment with its images, its points, variations, latest
 * reviews and related products (a tap opens one) and the bottom bar, shown once the related products have come.
 */
class BottomNavFragment : BaseFragment() {
    override val application: Application get() = requireActivity().application
    override fun getViewModelClass() = ProductDetailsViewModel::class.java
    override fun createPresenter() = ProductDetailsRepository(remoteDataSource.create(ApiService::class.java))

    /**
     * Read afresh on each access from the stored default data, so the URLs follow whatever data
     * was last saved.
     */
    private val endpoints get() = ApiData.getDefaultData(requireContext()).api_version_info
    /**
     * requireArguments throws when the fragment has no arguments; a missing product_id key reads
     * as 0, as Bundle.getInt gives for absent keys.
     */
    private val productId get() = requireArguments().getInt("product_id")

    override fun onPrepare() {
        val viewModel = presenter as ProductDetailsViewModel
        // One coroutine runs the three loads in this order; its scope belongs to the view model,
        // so the loads are not cancelled when only the view is destroyed.
        viewModel.viewModelScope.launch {
            loadRelatedProducts(viewModel, "${endpoints?.api_ams_wc_get_related_products?.apiUrl}?product_id=$productId")
            loadProductVariations(viewModel, "${endpoints?.api_ams_wc_get_product_variations?.apiUrl}?product_id=$productId")
            // Only two reviews are asked for, keyed by the product id as text rather than by a
            // URL.
            loadProductReviews(viewModel, "$productId", hashMapOf("per_page" to 2))
        }
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentBottomNavBinding {
        val context = inflater.context
        // The bar starts GONE and is shown only after the related products answer; both buttons
        // are added to its root here because the binding only holds references to them.
        val bottomView = BottomViewBinding(
            LinearLayout(context).apply { visibility = View.GONE },
            Button(context).apply { setText(R.string.more_products) },
            Button(context).apply { setText(R.string.reviews) },
        ).apply { root.addView(btnMoreProducts); root.addView(btnReviews) }
        // The id lets the child-fragment transaction in onViewCreated find this container for
        // ProductDetailFragment.
        val productContainer = FrameLayout(context).apply { id = R.id.product_container }
        // Three separate vertical columns, destructured in order as variations, reviews and
        // related products.
        val (variations, reviews, related) = List(3) { LinearLayout(context).apply { orientation = LinearLayout.VERTICAL } }
        val rewards = TextView(context)
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            // The add order fixes the on-screen order from top to bottom.
            listOf(productContainer, rewards, variations, reviews, related).forEach(::addView)
        }
        // The content scrolls above the bottom bar, which keeps its whole height.
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(ScrollView(context).apply { addView(content) }, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
            addView(bottomView.root)
        }
        // The argument order must match FragmentBottomNavBinding's parameters, so the three
        // columns land as variations, reviews and relatedProducts.
        return FragmentBottomNavBinding(root, productContainer, rewards, variations, reviews, related, bottomView)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = getBinding(this)
        // After a configuration change the child fragment manager restores ProductDetailFragment
        // itself, so it is added only on a first creation; otherwise replace would swap the
        // restored one for a fresh instance and lose its state.
        if (childFragmentManager.fragments.isEmpty()) {
            childFragmentManager.beginTransaction()
                .replace(R.id.product_container, ProductDetailFragment().apply { arguments = this@BottomNavFragment.arguments }).commit()
        }
        binding.bottomView.btnMoreProducts.setOnClickListener(ViewClickListener(this, 3))
        // ReviewRatingScreen gets this fragment's arguments, so it sees the same product_id.
        binding.bottomView.btnReviews.setOnClickListener { openFragment(ReviewRatingScreen().apply { arguments = this@BottomNavFragment.arguments }) }
        (presenter as ProductDetailsViewModel).relatedProductsResult.observe(viewLifecycleOwner) { result ->
            (result as? CouponResult.CouponSuccess)?.data?.forEach { product ->
                binding.relatedProducts.addView(TextView(requireContext()).apply {
                    text = product.name
                    // setPadding takes pixels, so the spacing varies with screen density.
                    setPadding(32, 24, 32, 24)
                    setOnClickListener(ActionClickListener(this@BottomNavFragment, product, 1))
                })
            }
            // Runs on every related-products result, failure included, so the bottom bar appears
            // even when no related rows were added.
            ShowBottomViewLambda(this)()
        }
        (presenter as ProductDetailsViewModel).variationsResult.observe(viewLifecycleOwner) { result ->
            (result as? CouponResult.CouponSuccess)?.data?.forEach { binding.variations.addView(line(requireContext(), "${it.name}   ${it.price}")) }
        }
        (presenter as ProductDetailsViewModel).reviewsResult.observe(viewLifecycleOwner) { result ->
            (result as? CouponResult.CouponSuccess)?.data?.forEach { binding.reviews.addView(line(requireContext(), getString(R.string.review, it.rating, it.reviewer, it.review))) }
        }
        // Built once per view; the rewards call is made directly rather than through a view model
        // LiveData.
        val url = "${endpoints?.api_ams_wc_get_rewards_and_points?.apiUrl}?product_id=$productId"
        // Tied to the view's lifecycle, so the coroutine is cancelled with the view and never
        // writes into a destroyed binding.
        viewLifecycleOwner.lifecycleScope.launch {
            // safeApiCall turns the call into a CouponResult; anything but success leaves the
            // rewards line blank.
            val rewards = safeApiCall { ProductRewardsFetch((presenter as ProductDetailsViewModel).repository, url)() }
            (rewards as? CouponResult.CouponSuccess)?.data?.let { binding.rewards.text = getString(R.string.earns_points, it.points_balance, it.points_value) }
        }
    }

    companion object {
        /**
         * Casts the binding that createBinding returned to this screen's type.
         */
        fun getBinding(fragment: BottomNavFragment) = fragment.binding as FragmentBottomNavBinding
    }
}
