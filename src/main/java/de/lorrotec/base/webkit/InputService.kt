/*
 * Keyboard service contract: visibility callbacks, a closed-state query, hiding the keyboard and
 * choosing resize or pan window behaviour.
 */
package de.lorrotec.base.webkit

interface InputService {
    fun destroy()
    fun register(callback: OnKeyboardVisibilityChanged): InputService
    fun unregister(callback: OnKeyboardVisibilityChanged): InputService

    val keyboardClosed: Boolean

    fun hideKeyboard()

    fun resizableWindow()

    fun panWindow()
}
