/*
 * Adds child-screen operations to NavigationService: visibility notification, loading a
 * NavigationTree, root, back and reload navigation, a screen-change stream, argument replacement
 * and four animation values that callers may read or set.
 */
package de.lorrotec.base.navigation

import android.os.Bundle

import io.reactivex.Observable

interface ChildNavigationService : NavigationService {
    fun notifyCurrentScreenVisibleOrHidden(visible: Boolean)
    fun displaysAnyScreen(): Boolean

    fun setAvailableScreens(navigationTree: NavigationTree)

    fun navigateToRoot(id: Int, args: Bundle? = null): Boolean
    fun reloadCurrentScreen(force: Boolean = false)
    fun navigateBack(args: Bundle?): Boolean
    fun handleBackPressed(): Boolean

    val onScreenChanged: Observable<Int>

    fun dispatchCurrentLogoUrl()

    fun replaceArguments(arguments: Bundle?)

    var enterAnim: Int
    var exitAnim: Int
    var popEnterAnim: Int
    var popExitAnim: Int
}
