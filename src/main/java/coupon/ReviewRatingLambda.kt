package coupon

import androidx.compose.runtime.Composer
import app.vallelia.android.network.models.reviewRating.ReviewRatingData

class ReviewRatingLambda(
    val screen: ReviewRatingScreen,
    val rating: ReviewRatingData
) : (Composer, Int) -> Unit {
    /**
     * Adapts one rating to a function that takes a composer and change flags.
     */
    override fun invoke(composer: Composer, changed: Int) {
        // Skips the content when nothing has changed since the last composition
        if ((changed and 0xb) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            ReviewRatingScreen.reviewRatingItem(screen, rating, composer, 64)
        }
    }
}
