/*
 * Adapts MainViewModel.closeModal into a no-argument callback that forwards each invocation.
 */
package de.lorrotec.app.app

internal class CloseModalFunction(private val receiver: MainViewModel) : () -> Unit {
    override fun invoke(): Unit = receiver.closeModal()
}
