package de.lorrotec.app.navigation

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import de.lorrotec.app.R
import de.lorrotec.base.navigation.CommonNavigationService
import de.lorrotec.base.navigation.MainNavigationService
import de.lorrotec.base.navigation.NavigationResult
import de.lorrotec.base.navigation.NavigationService
import de.lorrotec.base.navigation.Screenable
import de.lorrotec.base.rating.RatingService
import de.lorrotec.base.view.crosslink.Category
import de.lorrotec.base.view.crosslink.CrosslinkContainerFragment
import de.lorrotec.base.view.crosslink.CrosslinkableFragment
import de.lorrotec.base.view.crosslink.CrosslinkableWebViewFragment
import de.lorrotec.settings.view.SettingsRootFragment

import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.subjects.PublishSubject

/**
 * Detailed description can be found in the interface file: [MainNavigationService].
 */
class ActivityNavigationService(
    fm: FragmentManager,
    containerId: Int,
    mainScheduler: Scheduler,
    appRatingService: RatingService? = null
) : CommonNavigationService(fm, containerId, mainScheduler, appRatingService), MainNavigationService {

    /** The user selected Screens publisher. */
    private val userSelectedScreen = PublishSubject.create<Screen>()

    /**
     * Emits only screens chosen through handleUserSelectedNavigationItem. Screens reached through
     * navigateTo are not published here.
     */
    val userSelectedScreenObservable: Observable<Screen> get() = userSelectedScreen

    /** The screen live data publisher. */
    private val screenLiveData = MutableLiveData<Screen?>().apply { value = null }

    /**
     * Set only by navigateTo and onRestoreInstanceState. A user-selected screen does not update
     * it.
     */
    val currentScreenLiveData: LiveData<Screen?> get() = screenLiveData

    /** The last displayed Screen. */
    private var currentScreen: Screen? = null

    /** The current [Screen] [id] or -1. */
    override fun getCurrentScreenId(): Int = currentScreen?.id ?: -1

    /** The active or last displayed Screen.
     * If the current Fragment is a [CrosslinkContainerFragment], the active screen
     * of its child navigation is used. Otherwise it is the last displayed screen.
     */
    override fun getActiveScreen(): Screenable? {
            // With no crosslinkable fragment for the current screen, the last displayed screen is
            // returned.
            val fragment = getCurrentScreenFragment() ?: return currentScreen
            return when (fragment) {
                is CrosslinkContainerFragment -> {
                    val childService = fragment.childNavigationService
                    // Falls back to this level's screen when the child navigation has no active
                    // screen.
                    childService.getActiveScreen() ?: currentScreen
                }
                else -> currentScreen
            }
    }

    override val activeFragment: CrosslinkableFragment?
        get() = getCurrentScreenFragment()

    /** The [Fragment] of the current [Screen], if it is a [CrosslinkableFragment]. */
    override fun getCurrentScreenFragment(): CrosslinkableFragment? =
        currentScreen?.let { fm.findFragmentByTag(it.tag) as? CrosslinkableFragment }

    /** Whether the current Fragment requires an Internet
     * connection. True when no Fragment is displayed.
     */
    override fun currentScreenRequiresConnectivity(): Boolean =
        getCurrentScreenFragment()?.requiresInternetConnectivity ?: true

    /** Shows the [Fragment] that is mapped to the selected
     * navigation item and publishes the Fragment screen
     * to [userSelectedScreen].
     *
     * @param id the navigation item ID that was selected.
     */
    override fun handleUserSelectedNavigationItem(id: Int) {

        id.toScreen()?.let {

            replaceWith(it)

            userSelectedScreen.onNext(it)
        }
    }

    /** Notifies the [Fragment] of the reselected navigation item. */
    override fun handleUserReselectedNavigationItem(id: Int) {
        // Unknown IDs are ignored.
        val screen = id.toScreen() ?: return
        (fm.findFragmentByTag(screen.tag) as? CrosslinkableFragment)?.onReselected()
    }

    /** Triggers the navigation to the specified [Screen]
     * by ID, and returns the result.
     */
    override fun navigateTo(
        id: Int,
        args: Bundle?,
        forcePush: Boolean,
        delegation: Boolean
    ): NavigationResult {
        val next = id.toScreen() ?: return NavigationResult.UnknownScreen

        // Clear any lost current screen.
        if (fm.findFragmentByTag(next.tag) == null && getCurrentScreenId() == id) {
            // The tracked screen has lost its fragment, so it is forgotten. A later call with the
            // same ID then navigates instead of being treated as unchanged by replaceWith.
            currentScreen = null
            return NavigationResult.CurrentScreenUnavailable
        }

        // False only when next is already current; the live data is then not re-emitted.
        if (!replaceWith(next, args, delegation)) {
            return NavigationResult.NavigationUnnecessary
        }

        screenLiveData.value = next
        return NavigationResult.Navigated
    }

    /** Shows the given [screen] unless it is already the current one; returns whether it was shown. */
    private fun replaceWith(
        screen: Screen,
        args: Bundle? = null,
        delegation: Boolean = false
    ): Boolean {
        val currentScreen = currentScreen

        if (currentScreen == screen) {
            return false
        }

        // Leaving the social screen requests an in-app review. This happens only when a rating
        // service was supplied.
        if (currentScreen != null && currentScreen.id == Screen.Social.id) {
            appRatingService?.inAppReview("IN_APP_REVIEW_SOCIAL_WALL_DISPLAYED")
        }

        // Captured before the transaction is built and handed to commitWith.
        val stateSaved = fm.isStateSaved
        // The default means a missing key yields "", so url is null only when args is null.
        val url = args?.getString(NavigationService.BUNDLE_URL, "")

        // Listeners are told when there are no args, or when the navigation is not a delegation.
        // They hear before the transaction is committed.
        if (url == null || !delegation) {
            screenIdWillChangeSubject.onNext(screen to url)
        }

        fm.beginTransaction()
            .setReorderingAllowed(true)
            .applyAnimations(R.anim.fade_in, R.anim.fade_out)
            .createScreenTransition(fm, currentScreen, screen, false, args)
            .commitWith(stateSaved)

        // Assigned after the commit, so the transition is still built from the outgoing screen.
        this.currentScreen = screen

        return true
    }

    /** Saves the current Fragment ID. */
    override fun onSaveInstanceState(outState: Bundle) {
        // -1 marks "no screen", matching currentScreenId.
        outState?.putInt(CURRENT_SCREEN_ID_KEY, currentScreen?.id ?: -1)
    }

    /** Restores the [currentScreen] from the saved state if none is set yet. */
    override fun onRestoreInstanceState(inState: Bundle) {

        // A screen already set in this instance is never overridden by saved state.
        if (getCurrentScreenId() == -1) {
            currentScreen = inState.getInt(CURRENT_SCREEN_ID_KEY).toScreen()

            screenLiveData.value = currentScreen
        }
    }

    override fun createFragment(screen: Screenable) = screen.newFragment()

    override fun reloadCurrentScreenWith(url: String, force: Boolean, category: Category?) {
        getCurrentScreenFragment()?.reloadWithUrl(url, force, category)
    }

    override fun isCurrentlyDisplayed(fragment: CrosslinkableFragment) =
        getCurrentScreenFragment() == fragment

    override fun currentScreenIsNative(): Boolean {
        val fragment = getCurrentScreenFragment()
        return if (fragment is CrosslinkContainerFragment) {
            fragment.currentScreenIsNative()
        } else {
            // With no fragment at all, this returns true, because null is not a web view fragment.
            fragment !is CrosslinkableWebViewFragment
        }
    }

    override fun canGoBack() = getCurrentScreenFragment()?.canGoBack() == true

    /**
     * The let discards the result so the function returns Unit.
     */
    override fun clearHistory() = getCurrentScreenFragment()?.clearHistory().let { }

    override fun isSettingsAndShowsLegal() =
        (getCurrentScreenFragment() as? SettingsRootFragment)?.let {
            it.currentScreenIsNative() && it.isAtLegalLevel
        } ?: false

    override fun clear() = clearAllFragments(fm)

    private fun clearAllFragments(fm: FragmentManager) {

        val transaction = fm.beginTransaction()

        for (fragment in fm.fragments) {

            // The current screen's fragment is kept. Every other fragment is removed, and its
            // nested children are cleared first, each level committed within the loop.
            if (fragment != getCurrentScreenFragment()) {

                transaction.remove(fragment)

                clearAllFragments(fragment.childFragmentManager)
            }
        }

        // Empty transactions are skipped. Commits run synchronously, even after state has been
        // saved.
        if (!transaction.isEmpty) {
            transaction.commitNowAllowingStateLoss()
        }
    }

    companion object {
        /** Key of the current [Screen] [id] in the saved state Bundle. */
        const val CURRENT_SCREEN_ID_KEY = "CURRENT_SCREEN_ID"
    }
}
