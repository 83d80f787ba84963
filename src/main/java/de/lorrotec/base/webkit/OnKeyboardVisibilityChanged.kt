package de.lorrotec.base.webkit

/**
 * Callbacks for the soft keyboard being shown or hidden.
 */
internal interface OnKeyboardVisibilityChanged {
    fun keyboardVisible()
    fun keyboardGone()
}
