/*
 * No-argument action that opens a fresh CouponFragment from the host fragment.
 */
package coupon

class ShowNewFragmentAction(val owner: CouponHostFragment) : Function0<Unit> {
    override fun invoke() {
        val fragment = CouponFragment()
        owner.openFragment(fragment)
    }
}
