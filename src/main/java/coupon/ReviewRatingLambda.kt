package coupon

import app.vallelia.android.network.models.reviewRating.ReviewRatingData

class ReviewRatingLambda(
    val screen: ReviewRatingScreen,
    val rating: ReviewRatingData
) : (r0.j_2, Int) -> Unit {
    /**
     * Adapts one rating to a function that takes a composer and change flags.
     */
    override fun invoke(composer: r0.j_2, changed: Int) {
        // Skips the content when nothing has changed since the last composition
        if ((changed and 0xb) == 2 && composer.r()) {
            composer.w()
        } else {
            ReviewRatingScreen.reviewRatingItem(screen, rating, composer, 64)
        }
    }
}
