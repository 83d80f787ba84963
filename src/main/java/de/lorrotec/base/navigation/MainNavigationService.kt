package de.lorrotec.base.navigation

/**
 * [NavigationService] handling the main navigation items.
 */
interface MainNavigationService : NavigationService {
    fun clear()
    fun isSettingsAndShowsLegal(): Boolean
    /**
     * Reselecting the item that is already selected has its own entry point, separate from a new
     * selection.
     */
    fun handleUserReselectedNavigationItem(id: Int)

    fun handleUserSelectedNavigationItem(id: Int)
}
