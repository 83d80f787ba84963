/*
 * Forwards each Screenable unchanged to MainViewModel.rightToolbarButtonClicked, so that handler
 * can be passed as a function value.
 */
package de.lorrotec.app.app

import de.lorrotec.base.navigation.Screenable

internal class RightToolbarButtonFunction(private val receiver: MainViewModel) : (Screenable) -> Unit {
    override fun invoke(screen: Screenable): Unit = receiver.rightToolbarButtonClicked(screen)
}
