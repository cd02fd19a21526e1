package coupon

import android.app.Application
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.viewModelScope
import androidx.viewbinding.ViewBinding
import app.vallelia.android.R
import app.vallelia.android.network.ApiData
import app.vallelia.android.network.models.reviewRating.ReviewRatingData
import app.vallelia.android.result.CouponResult
import app.vallelia.viewmodel.ReviewRatingJob
import app.vallelia.viewmodel.ReviewsViewModel
import app.viewmodel.BaseFragment
import com.bumptech.glide.manager.b_2
import kotlinx.coroutines.launch
import network.ApiService
import repository.ReviewsRepository

/** A product's rating (argument product_id): its average and how many ratings, drawn in Compose. */
class ReviewRatingScreen : BaseFragment() {
    private val rating = mutableStateOf<ReviewRatingData?>(null)

    override val application: Application get() = requireActivity().application
    override fun getViewModelClass() = ReviewsViewModel::class.java
    override fun createPresenter() = ReviewsRepository(b_2.f(remoteDataSource) as ApiService)

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding {
        val root = ComposeView(inflater.context).apply {
            setContent { rating.value?.let { ReviewRatingLambda(this@ReviewRatingScreen, it)(currentComposer, 0) } }
        }
        return object : ViewBinding { override val root = root }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val viewModel = presenter as ReviewsViewModel
        viewModel.ratingLiveData.observe(viewLifecycleOwner) { rating.value = (it as? CouponResult.CouponSuccess)?.data }
        val url = ApiData.getDefaultData(requireContext()).api_version_info?.api_ams_wc_get_review_rating?.apiUrl!!
        viewModel.viewModelScope.launch { ReviewRatingJob(viewModel, url, hashMapOf("product_id" to requireArguments().getInt("product_id")))() }
    }

    companion object {
        /** One rating: its average and how many ratings it has. */
        @Suppress("UNCHECKED_CAST")
        fun reviewRatingItem(screen: ReviewRatingScreen, rating: ReviewRatingData, composer: Composer, changed: Int) =
            (@Composable {
                Text(screen.getString(R.string.rating, rating.average_rating, rating.rating_count))
            } as (Composer, Int) -> Unit)(composer, changed)
    }
}
