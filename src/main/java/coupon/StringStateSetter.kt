package coupon

import state.MutableStringState

/**
 * Function object that writes each string it receives into the wrapped string state.
 */
class StringStateSetter(private val mutableStringState: MutableStringState<String>) : (String) -> Unit {
    override fun invoke(value: String) {
        mutableStringState.value = value
    }
}
