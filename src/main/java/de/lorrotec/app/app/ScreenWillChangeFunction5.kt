package de.lorrotec.app.app

import de.lorrotec.base.navigation.Screenable

/**
 * Same forwarding as ScreenWillChangeFunction10; keeps MainActivity reachable while referenced.
 */
internal class ScreenWillChangeFunction5(private val receiver: MainActivity) : (Pair<Screenable, String>) -> Unit {
    override fun invoke(screenChange: Pair<Screenable, String>): Unit = receiver.handleScreenWillChange(screenChange)
}
