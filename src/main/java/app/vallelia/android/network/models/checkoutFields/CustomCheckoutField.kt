/*
 * Holds a custom checkout field's name and label, both null until set, and the user's answer,
 * which starts empty and changes only by assignment.
 */
package app.vallelia.android.network.models.checkoutFields

/** A custom checkout field; userInput holds what the user typed into it. */
class CustomCheckoutField {
    var name: String? = null
    var label: String? = null
    var userInput: String = ""

    /** Callers written in Kotlin call setUserInput(); the JVM name avoids the property setter's. */
    @JvmName("updateUserInput")
    fun setUserInput(value: String) {
        userInput = value
    }
}
