/*
 * Shows a product's reviews with its rating summary and a form to post a new review. The rating
 * loads into ratingLiveData and is copied into Compose state that the ComposeView draws. Reviews
 * page in from reviewsFlow, filtered by the product set in params. A successful submit refreshes
 * both the list and the rating.
 */
package coupon

import android.app.Application
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RatingBar
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.vallelia.android.R
import app.vallelia.android.network.ApiData
import app.vallelia.android.network.models.reviewRating.ReviewRatingData
import app.vallelia.android.network.models.reviews.Review
import app.vallelia.android.result.CouponResult
import app.vallelia.viewmodel.ReviewRatingJob
import app.vallelia.viewmodel.ReviewSubmitJob
import app.vallelia.viewmodel.ReviewsViewModel
import app.viewmodel.BaseFragment
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import network.ApiService
import repository.ReviewsRepository

/** A product's reviews (argument product_id): its rating drawn in Compose, a form to submit one, the reviews paged. */
class ReviewRatingScreen : BaseFragment() {
    /**
     * Compose state, so the ComposeView recomposes when it changes; null draws nothing.
     */
    private val rating = mutableStateOf<ReviewRatingData?>(null)
    lateinit var stars: RatingBar
    lateinit var review: EditText
    lateinit var list: RecyclerView

    /**
     * Each line is formatted from the review's rating, reviewer and text; rows do nothing on a
     * tap.
     */
    private val reviews = LinesAdapter<Review>({ getString(R.string.review, it.rating, it.reviewer, it.review) })
    private val viewModel get() = presenter as ReviewsViewModel
    /**
     * Read again on every access, so the stored default data is loaded each time.
     */
    private val endpoints get() = ApiData.getDefaultData(requireContext()).api_version_info
    /**
     * 0 when product_id is missing.
     */
    private val productId get() = requireArguments().getInt("product_id")

    override val application: Application get() = requireActivity().application
    override fun getViewModelClass() = ReviewsViewModel::class.java
    override fun createPresenter() = ReviewsRepository(remoteDataSource.create(ApiService::class.java))

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding {
        val context = inflater.context
        val composeView = ComposeView(context).apply {
            // Draws nothing until a rating has arrived.
            setContent { rating.value?.let { ReviewRatingLambda(this@ReviewRatingScreen, it)(currentComposer, 0) } }
        }
        // Five stars, in whole steps only.
        stars = RatingBar(context).apply { numStars = 5; stepSize = 1f; layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) }
        review = EditText(context).apply { setHint(R.string.review_hint) }
        val submit = Button(context).apply {
            setText(R.string.submit)
            setOnClickListener {
                // The star count is sent as a whole number, e.g. 4.0 becomes 4, and no stars sends
                // 0.
                val body = hashMapOf<String, Any>("product_id" to productId, "rating" to stars.rating.toInt(), "review" to review.text.toString())
                // Without a stored profile the review is sent without reviewer or reviewer_email;
                // a null email is sent as an empty string.
                ApiData.getUserProfile(context)?.let { body["reviewer"] = "${it.first_name} ${it.last_name}"; body["reviewer_email"] = it.email.orEmpty() }
                // Runs in the view model's scope, so a submit continues after the screen closes;
                // the outcome arrives through submitLiveData.
                viewModel.viewModelScope.launch { ReviewSubmitJob(viewModel, endpoints?.api_ams_wc_submit_review?.apiUrl!!, body)() }
            }
        }
        list = RecyclerView(context).apply { layoutManager = LinearLayoutManager(context); adapter = reviews }
        val root = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL; listOf(composeView, stars, review, submit, list).forEach(::addView) }
        return object : ViewBinding { override val root = root }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Set before the collection on the next line starts.
        viewModel.params["product"] = productId
        viewLifecycleOwner.lifecycleScope.launch { viewModel.reviewsFlow.collectLatest(reviews::submitData) }
        // An error clears the state, so the rating disappears instead of showing old numbers.
        viewModel.ratingLiveData.observe(viewLifecycleOwner) { rating.value = (it as? CouponResult.CouponSuccess)?.data }
        viewModel.submitLiveData.observe(viewLifecycleOwner) {
            // Only a successful submit reloads the reviews and the rating, so the new review
            // appears in both.
            if (it is CouponResult.CouponSuccess) {
                reviews.refresh()
                loadRating()
            }
        }
        loadRating()
    }

    private fun loadRating() {
        // Throws if the default data has no review rating endpoint.
        viewModel.viewModelScope.launch { ReviewRatingJob(viewModel, endpoints?.api_ams_wc_get_review_rating?.apiUrl!!, hashMapOf("product_id" to productId))() }
    }

    companion object {
        /** One rating: its average and how many ratings it has. */
        @Suppress("UNCHECKED_CAST")
        fun reviewRatingItem(screen: ReviewRatingScreen, rating: ReviewRatingData, composer: Composer, changed: Int) =
            (@Composable {
                // The rating string receives the average first and the count second.
                Text(screen.getString(R.string.rating, rating.average_rating, rating.rating_count))
            } as (Composer, Int) -> Unit)(composer, changed)
    }
}
