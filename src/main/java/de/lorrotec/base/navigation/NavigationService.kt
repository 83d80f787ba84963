package de.lorrotec.base.navigation

import android.os.Bundle

import de.lorrotec.base.transition.TransitionService
import de.lorrotec.base.view.crosslink.Category
import de.lorrotec.base.view.crosslink.CrosslinkableFragment

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

/**
 * Communication service wrapper for handling navigation events
 */
interface NavigationService {

    /**
     * These are keys for navigation argument Bundles. Entries are looked up by these exact
     * strings, so senders and readers must share the constants.
     */
    companion object {
        const val SCROLL_TO_TOP = "SCROLL_TO_TOP"
        const val CROSSLINKING_ENABLED = "CROSSLINKING_ENABLED"
        const val FROM_SCREEN_ID = "FROM_SCREEN_ID"
        const val FORCE_LOAD = "FORCE_LOAD"
        /**
         * The key strings differ from the constant names ("URL", "CATEGORY"), so search for the
         * constants rather than the values.
         */
        const val BUNDLE_URL = "URL"
        const val BUNDLE_CATEGORY = "CATEGORY"
    }

    /**
     * Binds a [TransitionService] to update the current screen ID provider and listen to navigate calls emitted by [TransitionService.onAutoTransition]
     * @param transitionService the service to set the new screen ID provider to and [Disposable] ID subscribers on
     * @return [Disposable] which on [Disposable.dispose] unsets the screen ID provider set by [TransitionService.setScreenIdProvider]
     */
    fun bindTo(transitionService: TransitionService): Disposable

    /**
     * @return [Observable] which emits every time the screen is about to change
     * @see [Screenable]
     */
    fun getScreenIdWillChange(): Observable<Pair<Screenable, String?>>

    /**
     * @return current screen ID mapped from the navigation tree
     * @see [NavigationTree]
     */
    fun getCurrentScreenId(): Int

    /**
     * @return currently active [Screenable], might be null
     */
    fun getActiveScreen(): Screenable?

    /**
     * @return currently displayed fragment
     */
    val activeFragment: CrosslinkableFragment?

    /**
     * Calls the current [Fragment] to reload its url with the given parameter
     * @param force whether or not to force loading the url
     * @param category optional [Category] for the url
     */
    fun reloadCurrentScreenWith(url: String, force: Boolean, category: Category? = null)

    /**
     * Restores the navigation state from the given [Bundle]
     * @param inState the [Bundle] saved from the called activity [Activity.onSaveInstanceState]
     */
    fun onRestoreInstanceState(inState: Bundle)

    /**
     * Handles saving the instance state for the current set fragment
     * @param outState the [Bundle] for the current activity
     */
    fun onSaveInstanceState(outState: Bundle)

    /**
     * @return Boolean indicating whether or not it is possible to go back to a previous screen
     */
    fun canGoBack(): Boolean

    /**
     * Clears the navigation history.
     */
    fun clearHistory()

    /**
     * @return Boolean representing whether or not the current screen can only be accessed with an internet connection
     */
    fun currentScreenRequiresConnectivity(): Boolean

    /**
     * Tries to navigate to the screen with the given [id].
     * @param id the ID from the navigation tree mapped on which screen to load
     * @param args bundle of additional properties associated to the transition
     * @param forcePush indicating whether the current [Fragment] should be removed and a new one be added
     * @param delegation represents whether the request to navigate comes from another [NavigationService]
     * @return [NavigationResult]
     */
    fun navigateTo(
        id: Int,
        args: Bundle? = null,
        forcePush: Boolean = false,
        delegation: Boolean = false
    ): NavigationResult

    /**
     * @param fragment the fragment to check against the currently active fragment
     * @return true if the given [fragment] is the one currently displayed
     */
    fun isCurrentlyDisplayed(fragment: CrosslinkableFragment): Boolean

    /**
     * Checks whether the [NavigationService] instance handles the given url somehow.
     * @param url the link to be checked
     * @param onScreen the current screen from which [url] should be checked
     * @return Boolean indicating whether or not the [NavigationService] instance can handle the given [url]
     */
    fun willHandle(url: String?, onScreen: Screenable): Boolean

    /**
     * @return whether the current screen is a native screen
     */
    fun currentScreenIsNative(): Boolean
}
