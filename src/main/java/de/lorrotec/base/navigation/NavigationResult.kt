package de.lorrotec.base.navigation

/**
 * Represents the result of calling the method [NavigationService.navigateTo].
 */
sealed class NavigationResult {
    /**
     * Result indicating the [CrosslinkableFragment] has been navigated to in the [FragmentManager].
     */
    object Navigated : NavigationResult()
    /**
     * Result indicating the [CrosslinkableFragment] had not been navigated to as a result of already being displayed ([NavigationService.isCurrentlyDisplayed] is true).
     */
    object NavigationUnnecessary : NavigationResult()
    /**
     * Result indicating the ID of a potential [CrosslinkableFragment] has been found in the [NavigationTree], but the given [NavigationService] can't access it.
     */
    object CurrentScreenUnavailable : NavigationResult()
    /**
     * Result indicating the ID does not exist in the current available [NavigationTree].
     */
    object UnknownScreen : NavigationResult()

}
