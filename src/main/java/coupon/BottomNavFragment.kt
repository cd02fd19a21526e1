package coupon

import android.app.Application
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.viewModelScope
import app.vallelia.android.R
import app.vallelia.android.network.ApiData
import app.vallelia.android.result.CouponResult
import app.vallelia.viewmodel.ProductDetailsViewModel
import app.vallelia.viewmodel.RelatedProductsCoroutine
import app.viewmodel.BaseFragment
import com.bumptech.glide.manager.b_2
import databinding.BottomViewBinding
import databinding.FragmentBottomNavBinding
import kotlinx.coroutines.launch
import network.ApiService
import repository.ProductDetailsRepository

/**
 * A product (argument product_id): ProductDetailFragment with its images, the related products
 * (a tap opens that product) and the bottom bar, shown once the related products have come.
 */
class BottomNavFragment : BaseFragment() {
    override val application: Application get() = requireActivity().application
    override fun getViewModelClass() = ProductDetailsViewModel::class.java
    override fun createPresenter() = ProductDetailsRepository(b_2.f(remoteDataSource) as ApiService)

    override fun onPrepare() {
        val viewModel = presenter as ProductDetailsViewModel
        val url = ApiData.getDefaultData(requireContext()).api_version_info?.api_ams_wc_get_related_products?.apiUrl
        viewModel.viewModelScope.launch { RelatedProductsCoroutine(viewModel, "$url?product_id=${requireArguments().getInt("product_id")}") }
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentBottomNavBinding {
        val context = inflater.context
        val bottomView = BottomViewBinding(
            LinearLayout(context).apply { visibility = View.GONE },
            Button(context).apply { setText(R.string.more_products) },
            Button(context).apply { setText(R.string.reviews) },
        ).apply { root.addView(btnMoreProducts); root.addView(btnReviews) }
        val productContainer = FrameLayout(context).apply { id = R.id.product_container }
        val related = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            listOf(productContainer, related, bottomView.root).forEach(::addView)
        }
        return FragmentBottomNavBinding(root, productContainer, related, bottomView)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = getBinding(this)
        if (childFragmentManager.fragments.isEmpty()) {
            childFragmentManager.beginTransaction()
                .replace(R.id.product_container, ProductDetailFragment().apply { arguments = this@BottomNavFragment.arguments }).commit()
        }
        binding.bottomView.btnMoreProducts.setOnClickListener(ViewClickListener(this, 3))
        binding.bottomView.btnReviews.setOnClickListener { openFragment(ReviewRatingScreen().apply { arguments = this@BottomNavFragment.arguments }) }
        (presenter as ProductDetailsViewModel).relatedProductsResult.observe(viewLifecycleOwner) { result ->
            (result as? CouponResult.CouponSuccess)?.data?.forEach { product ->
                binding.relatedProducts.addView(TextView(requireContext()).apply {
                    text = product.name
                    setPadding(32, 24, 32, 24)
                    setOnClickListener(ActionClickListener(this@BottomNavFragment, product, 1))
                })
            }
            ShowBottomViewLambda(this)()
        }
    }

    companion object {
        fun getBinding(fragment: BottomNavFragment) = fragment.binding as FragmentBottomNavBinding
    }
}
