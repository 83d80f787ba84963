package de.lorrotec.base.navigation

/**
 * Provider capable of adding and removing a [OnBackPressedListener].
 */
interface BackPressedProvider {
    /**
     * Remove a listener by passing the same instance that was added.
     */
    fun addOnBackPressedListener(listener: OnBackPressedListener)
    fun removeOnBackPressedListener(listener: OnBackPressedListener)
}
