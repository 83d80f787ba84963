/*
 * Callback pair notified when the soft keyboard appears or disappears.
 */
package de.lorrotec.base.webkit

interface OnKeyboardVisibilityChanged {
    fun keyboardVisible()
    fun keyboardGone()
}
