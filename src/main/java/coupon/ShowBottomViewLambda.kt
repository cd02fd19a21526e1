/*
 * Callback that makes the given bottom navigation fragment's bottom view visible when invoked.
 */
package coupon

import android.view.View

class ShowBottomViewLambda( val bottomNavFragment: BottomNavFragment): () -> Unit {
    override fun invoke() {
        BottomNavFragment.getBinding(bottomNavFragment).bottomView.root.visibility = View.VISIBLE
    }
}
