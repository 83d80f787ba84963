/*
 * Forwards each screen change pair, a Screenable with a String, unchanged to
 * MainActivity.handleScreenWillChange as a function-typed callback.
 */
package de.lorrotec.app.app

import de.lorrotec.base.navigation.Screenable

internal class ScreenWillChangeFunction(private val receiver: MainActivity) : (Pair<Screenable, String>) -> Unit {
    override fun invoke(screenChange: Pair<Screenable, String>): Unit = receiver.handleScreenWillChange(screenChange)
}
