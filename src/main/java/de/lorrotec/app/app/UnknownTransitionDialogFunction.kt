/*
 * Passes each transition string to MainActivity.showUnknownTransitionDialog as a (String) -> Unit
 * callback.
 */
package de.lorrotec.app.app

internal class UnknownTransitionDialogFunction(private val receiver: MainActivity) : (String) -> Unit {
    override fun invoke(transition: String): Unit = receiver.showUnknownTransitionDialog(transition)
}
