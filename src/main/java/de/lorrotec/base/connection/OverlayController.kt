package de.lorrotec.base.connection

/**
 * Control and modify the overlay
 */
interface OverlayController {
    /**
     * Switches the content view of the overlay into the "offline" view with title and text labels.
     */
    fun showAsOffline(showAsOffline: Boolean)

    /**
     * Show overlay and blur
     */
    fun show(connectionAvailable: Boolean)

    /**
     * Hide overlay and blur
     */
    fun hide(connectionAvailable: Boolean)

    /**
     * Recalculation of the blur effect
     */
    fun updateBlur()

    /**
     * Stops the blur calculation and, if [show] is set, makes the overlay visible
     */
    fun blockBlur(show: Boolean)

    /**
     * Unblock blocked state
     */
    fun unblockBlur()

    /**
     * Dispatch a single blur update, optionally delayed
     */
    fun dispatchUpdateBlur(delayed: Boolean = false)

    /**
     * Hide blur view animated
     */
    fun hideAnimated()

    /**
     * Show blur view animated
     */
    fun showAnimated()
}
