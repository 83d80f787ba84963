/*
 * Switches between child screens in a single fragment container by replacing fragments through the
 * FragmentManager, and keeps the current screen plus a stack of earlier screen ids for back
 * navigation. navigateTo commits a replacement transaction, trims the stack and may push the
 * previous id, while back navigation pops that stack or falls back to the parent screen from the
 * navigation tree. The navigation tree comes from setAvailableScreens; until then, root checks and
 * parent lookups find nothing. onScreenChanged emits the current id after navigation and after
 * state restore, and the Bundle round trip keeps the stack and the current id.
 */
package de.lorrotec.app.navigation

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import de.lorrotec.app.R
import de.lorrotec.app.rating.AppRatingService
import de.lorrotec.base.functions.isAvailableAndVisible
import de.lorrotec.base.navigation.ChildNavigationService
import de.lorrotec.base.navigation.CommonNavigationService
import de.lorrotec.base.navigation.NavigationResult
import de.lorrotec.base.navigation.NavigationService
import de.lorrotec.base.navigation.NavigationTree
import de.lorrotec.base.navigation.OnBackPressedListener
import de.lorrotec.base.navigation.Screenable
import de.lorrotec.base.view.crosslink.Category
import de.lorrotec.base.view.crosslink.CrosslinkContainerFragment
import de.lorrotec.base.view.crosslink.CrosslinkableFragment
import de.lorrotec.base.view.crosslink.CrosslinkableWebViewFragment
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.subjects.BehaviorSubject
import java.util.ArrayList
import java.util.Stack

class FragmentNavigationService(
        fm: FragmentManager,
        containerId: Int,
        mainScheduler: Scheduler,
        appRatingService: AppRatingService? = null
) : CommonNavigationService(fm, containerId, mainScheduler, appRatingService),
        ChildNavigationService {

    companion object {
        const val SCREEN_STACK_LIST_KEY = "SCREEN_STACK_LIST"
        const val CURRENT_CHILD_SCREEN_ID_KEY = "CURRENT_CHILD_SCREEN_ID"
    }

    /**
     * Null until the first successful replaceWith, or after navigateTo finds the current fragment
     * gone; getCurrentScreenId turns null into -1.
     */
    private var currentScreen: ChildScreen? = null

    private var navigationTree: NavigationTree? = null

    override var enterAnim: Int = R.anim.fade_in
    override var exitAnim: Int = R.anim.fade_out
    override var popEnterAnim: Int = R.anim.fade_in
    override var popExitAnim: Int = R.anim.fade_out

    /**
     * A BehaviorSubject, so a new subscriber first gets the most recently emitted screen id.
     */
    private val onScreenChangedSubject = BehaviorSubject.create<Int>()
    override val onScreenChanged: Observable<Int> = onScreenChangedSubject

    /**
     * Holds ids of earlier screens with the most recent on top; only ids are kept, and they are
     * turned back into screens with toChildScreen.
     */
    private var screenStack = Stack<Int>()

    override fun getCurrentScreenId(): Int = currentScreen?.id ?: -1

    override val activeFragment: CrosslinkableFragment? get() = getCurrentScreenFragment()

    /**
     * Looks the fragment up by the current screen's tag, so it yields null if no fragment has that
     * tag or if that fragment is not a CrosslinkableFragment.
     */
    protected override fun getCurrentScreenFragment(): CrosslinkableFragment? {
        val currentScreen = currentScreen
        return if (currentScreen != null) {
            fm.findFragmentByTag(currentScreen.tag) as? CrosslinkableFragment
        } else null
    }

    /**
     * When the shown fragment is a nested crosslink container, the innermost active screen is
     * reported, falling back to this service's own screen if the nested service has none.
     */
    override fun getActiveScreen(): Screenable? {
        val currentFragment = getCurrentScreenFragment()
        return if (currentFragment == null) {
            currentScreen
        } else {
            when (currentFragment) {
                is CrosslinkContainerFragment -> currentFragment.childNavigationService.getActiveScreen() ?: currentScreen
                else -> currentScreen
            }
        }
    }

    override fun displaysAnyScreen(): Boolean {
        val fragment: CrosslinkableFragment? = getCurrentScreenFragment()
        return fragment != null && fragment.isAdded
    }

    /**
     * Defaults to requiring connectivity when no fragment is shown.
     */
    override fun currentScreenRequiresConnectivity(): Boolean = getCurrentScreenFragment()?.requiresInternetConnectivity
            ?: true

    override fun setAvailableScreens(navigationTree: NavigationTree) {
        this.navigationTree = navigationTree
    }

    /**
     * Stores a copy of the stack as a list, and the current id, which is -1 when no screen is set.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState?.putIntegerArrayList(SCREEN_STACK_LIST_KEY, ArrayList(screenStack))
        outState?.putInt(CURRENT_CHILD_SCREEN_ID_KEY, getCurrentScreenId())
    }

    override fun onRestoreInstanceState(inState: Bundle) {
        val screenStackList = inState.getIntegerArrayList(SCREEN_STACK_LIST_KEY) ?: ArrayList()
        // addAll appends the saved ids to whatever the stack already holds instead of replacing
        // it.
        screenStack.addAll(screenStackList)
        val currentScreenId = inState.getInt(CURRENT_CHILD_SCREEN_ID_KEY)
        currentScreen = currentScreenId.toChildScreen()
        onScreenChangedSubject.onNext(getCurrentScreenId())
    }

    override fun navigateTo(id: Int, args: Bundle?, forcePush: Boolean, delegation: Boolean): NavigationResult {
        // An id that toChildScreen cannot resolve falls through to UnknownScreen.
        id.toChildScreen()?.let { newScreen ->
            if (!forcePush) {
                val fragment: Fragment? = fm.findFragmentByTag(newScreen.tag)
                // The fragment for the requested screen is gone while its id is still current, so
                // the stale screen is dropped and the caller is told.
                if (fragment == null && getCurrentScreenId() == id) {
                    // Already on this screen, but it's not available anymore
                    currentScreen = null
                    return NavigationResult.CurrentScreenUnavailable
                }
            }
            val currentScreen = this.currentScreen
            // A root screen reached while the stack is non-empty always uses enterAnim/exitAnim;
            // every other case uses applyDefaultAnimations, which fades when no screen was shown.
            val animationBlock: (FragmentTransaction) -> FragmentTransaction = if (!forcePush && navigationTree?.isRoot(id) == true && screenStack.isNotEmpty()) {
                {
                    it.setCustomAnimations(enterAnim, exitAnim)
                }
            } else::applyDefaultAnimations

            if (replaceWith(newScreen, args, forcePush, animationBlock, delegation)) {
                // Drops entries down to and including the target id; for example, with stack [1,
                // 3, 5], navigating to 3 pops 5 and 3 and leaves [1].
                while (!forcePush && screenStack.contains(newScreen.id)) {
                    screenStack.pop()
                }
                // On screen 2 with stack [1], going to 4 pushes 2 and gives [1, 2]; going from 7
                // to 3 pushes nothing, so back from 3 does not return to 7.
                if (currentScreen != null) {
                    if (currentScreen.id <= newScreen.id) {
                        // Push the previous screen only if the new one's id is not lower
                        screenStack.push(currentScreen.id)
                    }
                }
                // replaceWith has already set this.currentScreen to newScreen, so this emits the
                // new id.
                this.currentScreen?.id?.let {
                    onScreenChangedSubject.onNext(it)
                }
                return NavigationResult.Navigated
            } else {
                // Re-emits the unchanged id so subscribers still get a value when nothing was
                // replaced.
                onScreenChangedSubject.onNext(getCurrentScreenId())
                return NavigationResult.NavigationUnnecessary
            }
        }
        return NavigationResult.UnknownScreen
    }

    override fun navigateToRoot(id: Int, args: Bundle?): Boolean {
        // The stack is emptied first, so a later back press can only reach the root's parent from
        // the navigation tree.
        screenStack.clear()
        return navigateBackTo(id, args)
    }

    private fun navigateBackTo(id: Int, args: Bundle?): Boolean {
        val newScreen = id.toChildScreen() ?: return false
        // forcePush is true when the target is already current, so replaceWith does not skip it
        // and the screen is rebuilt; the result is true whether or not a transaction ran.
        if (replaceWith(newScreen, args, currentScreen?.id == newScreen.id, { it.setCustomAnimations(popEnterAnim, popExitAnim) }, false)) {
            currentScreen?.id?.let {
                onScreenChangedSubject.onNext(it)
            }
        }
        return true
    }

    private fun applyDefaultAnimations(ft: FragmentTransaction): FragmentTransaction =
            if (currentScreen == null) {
                ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
            } else {
                ft.setCustomAnimations(enterAnim, exitAnim)
            }

    private fun replaceWith(screen: ChildScreen, args: Bundle? = null, forcePush: Boolean,
                            animationBlock: (FragmentTransaction) -> FragmentTransaction = ::applyDefaultAnimations,
                            delegation: Boolean): Boolean {
        // Skips the transaction only if the same screen is still backed by a fragment; a screen
        // whose fragment is gone gets rebuilt.
        if (!forcePush && currentScreen == screen && getCurrentScreenFragment() != null) {
            // Same screen
            return false
        }
        // Read before the transaction starts and passed to commitWith.
        val stateSaved = fm.isStateSaved
        // getString with a default returns "" for a missing key, so urlArg is null only when args
        // is null; the will-change event is then sent unless this is a delegated navigation with
        // arguments.
        val urlArg: String? = args?.getString(NavigationService.BUNDLE_URL, "")
        if (urlArg == null || !delegation) screenIdWillChangeSubject.onNext(Pair(screen, urlArg))

        val transaction = fm.beginTransaction().setReorderingAllowed(true)

        // The animation block must run on the transaction before the transition is built and
        // committed.
        animationBlock(transaction).createScreenTransition(fm, currentScreen, screen, forcePush, args).commitWith(stateSaved)

        // Set right after the commit call, so later lookups use the new screen's tag.
        currentScreen = screen
        return true
    }

    override fun createFragment(screen: Screenable) = screen.newFragment()

    /**
     * @return True if the back press has been handled, false if there is nothing to go back to.
     */
    override fun handleBackPressed(): Boolean {
        // The fragment gets the first chance to handle the press, and only if it is available and
        // visible; after that, an empty stack falls back to the tree parent, and a non-empty stack
        // pops to the previous id.
        val currentFragment = getCurrentScreenFragment()
        if (currentFragment is OnBackPressedListener && currentFragment.isAvailableAndVisible() && currentFragment.onBackPressed()) {
            // do nothing, fragment has handled back button
            return true
        } else if (screenStack.isEmpty() && getCurrentScreenId() != -1) {
            return navigateToPreviousFragment()
        } else if (screenStack.isEmpty()) {
            return false
        } else {
            return navigateBackTo(screenStack.pop(), null)
        }
    }

    /**
     * @return True if the navigation back has been performed, false if there is nothing to go back to.
     */
    override fun navigateBack(args: Bundle?): Boolean {
        // Works like handleBackPressed but skips the fragment's own handling and passes args to
        // the target screen.
        if (screenStack.isEmpty() && getCurrentScreenId() != -1) {
            return navigateToPreviousFragment(args)
        } else if (screenStack.isEmpty()) {
            return false
        } else {
            return navigateBackTo(screenStack.pop(), args)
        }
    }

    private fun navigateToPreviousFragment(args: Bundle? = null): Boolean {
        val parentId = navigationTree?.parentScreenOf(getCurrentScreenId())
        // Walking to the parent needs a parent that exists, differs from the current screen and is
        // not -1, so a screen that is its own parent stops here.
        if (parentId != null && parentId != getCurrentScreenId() && parentId != -1) {
            navigateBackTo(parentId, args)
            return true
        }
        return false
    }

    override fun replaceArguments(arguments: Bundle?) {
        getCurrentScreenFragment()?.replaceArguments(arguments)
    }

    override fun reloadCurrentScreenWith(url: String, force: Boolean, category: Category?) {
        getCurrentScreenFragment()?.reloadWithUrl(url, force, category)
    }

    override fun isCurrentlyDisplayed(fragment: CrosslinkableFragment): Boolean {
        return getCurrentScreenFragment() == fragment
    }

    override fun currentScreenIsNative(): Boolean {
        return getCurrentScreenFragment() !is CrosslinkableWebViewFragment
    }

    override fun reloadCurrentScreen(force: Boolean) {
        getCurrentScreenFragment()?.reloadScreen(force)
    }

    /**
     * Only a web view fragment whose view exists can dispatch its infos, so every other case
     * returns early.
     */
    override fun dispatchCurrentLogoUrl() {
        val fragment = getCurrentScreenFragment()
        if (fragment !is CrosslinkableWebViewFragment) return
        if (fragment.view == null) return

        fragment.dispatchInfosFromWebView()
    }

    override fun notifyCurrentScreenVisibleOrHidden(visible: Boolean) {
        // onHiddenChanged expects "hidden", hence the inverted flag.
        getCurrentScreenFragment()?.onHiddenChanged(!visible)
    }

    override fun canGoBack(): Boolean {
        // Reports false when no fragment is shown.
        return getCurrentScreenFragment()?.canGoBack() ?: false
    }

    override fun clearHistory() {
        getCurrentScreenFragment()?.clearHistory()
    }

}
