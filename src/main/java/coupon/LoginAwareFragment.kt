package coupon

/** The screen whose sign-in state LoginStateObserver refreshes. */
typealias LoginAwareFragment = ProfileFragment
