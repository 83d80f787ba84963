package de.lorrotec.base.navigation

import android.os.Bundle

import androidx.annotation.AnimRes
import androidx.annotation.AnimatorRes
import androidx.annotation.IdRes
import androidx.annotation.IntegerRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import de.lorrotec.base.rating.RatingService
import de.lorrotec.base.transition.TransitionService
import de.lorrotec.base.view.crosslink.CrosslinkableFragment

import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

/**
 * [NavigationService] with implementation indicating how [CrosslinkableFragment]s are created, replaced and displayed by the [fm].
 * Non preserved fragments are detached and attached again (or removed when pushed).
 * [DestroyableFragment]s are removed as a whole.
 * [PreservedFragment]s are kept and only the view is hidden so when the time comes for a switch the user gets to see a resumed state.
 *
 * @property fm injected [FragmentManager] for opening and closing [Fragment]s
 * @property containerId injected [IdRes] for the container in which fragments are going to be inserted
 * @property mainScheduler injected [Scheduler] for scheduling the navigation call that gets triggered from [TransitionService]
 * @property appRatingService optional service for app ratings
 */
abstract class CommonNavigationService(
    protected val fm: FragmentManager,
    @IdRes private val containerId: Int,
    protected val mainScheduler: Scheduler,
    protected val appRatingService: RatingService? = null
) : NavigationService {

    /**
     * Subject behind [getScreenIdWillChange]
     */
    protected val screenIdWillChangeSubject = PublishSubject.create<Pair<Screenable, String?>>()

    /**
     * @see [NavigationService.getScreenIdWillChange]
     */
    override fun getScreenIdWillChange(): Observable<Pair<Screenable, String?>> = screenIdWillChangeSubject

    /**
     * @see [NavigationService.bindTo]
     */
    override fun bindTo(transitionService: TransitionService): Disposable {
        // The providers read this service's state on each call, so the transition service sees the
        // current screen rather than the one at bind time.
        transitionService.screenIdProvider = {
            getCurrentScreenId()
        }
        transitionService.activeScreenIdProvider = {
            // Falls back to the current screen ID when no screen is active.
            getActiveScreen()?.id ?: getCurrentScreenId()
        }
        return transitionService.onAutoTransition
                .doOnDispose {
                    // Only the screen ID provider is unset on dispose. The active screen ID
                    // provider stays set.
                    transitionService.screenIdProvider = null
                }
                .observeOn(mainScheduler)
                .subscribe {
                    // Navigation commits fragment transactions, so it runs after
                    // observeOn(mainScheduler).
                    navigateTo(it.nextScreenId, it.bundle, delegation = it.delegation)
                }
    }

    /**
     * Creates the [Fragment] for the given [screen].
     * @param screen the [Screenable] which is about to be displayed
     * @return a [Fragment] which is going to be displayed next
     */
    abstract fun createFragment(screen: Screenable): Fragment

    /**
     * Adds the operations for switching from [currentScreen] to [screen] to this [FragmentTransaction].
     * @param fm the [FragmentManager] executing the [FragmentTransaction]
     * @param currentScreen the current [Screenable] from which a next screen is wanting to be created of
     * @param screen the next [Screenable] which is wanting to be shown next
     * @return this [FragmentTransaction]
     */
    fun FragmentTransaction.createScreenTransition(
        fm: FragmentManager,
        currentScreen: Screenable?,
        screen: Screenable,
        forcePush: Boolean,
        args: Bundle?
    ): FragmentTransaction {
        val currentFragment = currentScreen?.run { fm.findFragmentByTag(tag) }
        // forcePush always builds a fresh fragment. Otherwise a fragment still held under the
        // screen's tag is reused and only created when none exists.
        val nextFragment = (if (forcePush) createFragment(screen)
        else fm.findFragmentByTag(screen.tag) ?: createFragment(screen)).apply {
            // Crosslinkable fragments take new arguments themselves, others get them set directly
            if (args != null) {
                if (this is CrosslinkableFragment) replaceArguments(args) else arguments = args
            }
        }
        // True when there is no current fragment, or when it is plain, meaning neither preserved
        // nor destroyable.
        val beingInsertedForFirstOrLastTime =
            currentFragment == null || (!currentFragment.isPreserved() && !currentFragment.isDestroyable())
        val nextIsNewAndNotPreserved = !nextFragment.isPreserved() && !nextFragment.isDestroyable()
        // Only a plain-to-plain switch uses detach and attach. If either side is preserved or
        // destroyable, the switch goes through hide, show or remove.
        if (beingInsertedForFirstOrLastTime && nextIsNewAndNotPreserved) {
            handleTransitionOfNonPreservedFragments(this, currentFragment, nextFragment, screen, forcePush)
        } else {
            handleTransitionOfMixedPreservedFragments(this, currentFragment, nextFragment, screen, forcePush)
        }
        return this
    }

    /**
     * Will set any custom animations set to the [FragmentTransaction]
     * @param enter the animation for the entering fragment
     * @param exit the animation for the exiting fragment
     * @param popEnter the animation for the entering fragment when popping
     * @param popExit the animation for the exiting fragment when popping
     */
    fun FragmentTransaction.applyAnimations(
        @IntegerRes @AnimatorRes @AnimRes enter: Int,
        @IntegerRes @AnimatorRes @AnimRes exit: Int,
        @IntegerRes @AnimatorRes @AnimRes popEnter: Int = enter,
        @IntegerRes @AnimatorRes @AnimRes popExit: Int = exit
    ): FragmentTransaction = this.apply {
        setCustomAnimations(enter, exit, popEnter, popExit)
    }

    /**
     * @param ft the [FragmentTransaction] containing all operations
     * @param current the current [Fragment] currently being displayed
     * @param next the next [Fragment] to go in which needs to be displayed next
     * @param screen the [Screenable] used to create the given fragment
     * @param forcePush whether or not the [Fragment] given in the argument of [next] should be added back into the [FragmentManager] as a new instance independent from any previous instances that might exist
     */
    private fun handleTransitionOfNonPreservedFragments(
        ft: FragmentTransaction,
        current: Fragment?,
        next: Fragment,
        screen: Screenable,
        forcePush: Boolean
    ) {
        current?.run {
            // forcePush removes the old fragment so it cannot be found by tag and reattached
            // later. Detaching keeps the instance in the manager for reuse.
            if (forcePush) ft.remove(this) else ft.detach(this)
        }
        when {
            // A plain fragment that is already added and attached gets no operation.
            next.isDetached -> ft.attach(next)
            !next.isAdded   -> ft.add(containerId, next, screen.tag)
        }
    }

    /**
     * @param ft the [FragmentTransaction] containing all operations
     * @param current the current [Fragment] currently being displayed
     * @param next the next [Fragment] to go in which needs to be displayed next
     * @param screen the [Screenable] used to create the given fragment
     * @param forcePush whether or not the [Fragment] given in the argument of [next] should be added back into the [FragmentManager] as a new instance independent from any previous instances that might exist
     */
    private fun handleTransitionOfMixedPreservedFragments(
        ft: FragmentTransaction,
        current: Fragment?,
        next: Fragment,
        screen: Screenable,
        forcePush: Boolean
    ) {
        hideCurrentFragment(ft, current, forcePush)
        showNextFragment(ft, next, screen)
    }

    /**
     * @param next the [Fragment] which is going to be next in sequence among other fragments; it either has its view hidden or is a brand new fragment which is about to be shown
     * @param screen the [Screenable] from which [next] was created from
     */
    private fun showNextFragment(ft: FragmentTransaction, next: Fragment, screen: Screenable) {
        when {
            // A destroyable fragment is removed when it is left, so it is added again here.
            !next.isPreserved() && next.isDestroyable() -> ft.add(containerId, next, screen.tag)
            !next.isPreserved() && next.isDetached      -> ft.attach(next)
            !next.isPreserved() && !next.isAdded        -> ft.add(containerId, next, screen.tag)

            // A preserved fragment only had its view hidden, so showing it brings back its
            // previous state.
            next.isPreserved() && next.isAdded          -> ft.show(next)
            next.isPreserved() && !next.isAdded         -> ft.add(containerId, next, screen.tag)
        }
    }

    /**
     * @param current the current [Fragment] currently being displayed
     * @param forcePush whether or not the [current] fragment should be removed instead of detached
     */
    private fun hideCurrentFragment(ft: FragmentTransaction, current: Fragment?, forcePush: Boolean) {
        current?.run {
            when {
                // The order matters. A preserved fragment is hidden even when forcePush is set,
                // and a destroyable one is removed whatever forcePush says.
                isPreserved() -> ft.hide(this)
                isDestroyable() -> ft.remove(this)
                forcePush -> ft.remove(this)
                else -> ft.detach(this)
            }
        }
    }

    /**
     * @return returns the current fragment displayed by this service
     */
    protected abstract fun getCurrentScreenFragment(): CrosslinkableFragment?

    /**
     * Helper function for committing the current [FragmentTransaction] with the [commit] or [commitAllowingStateLoss] by the given [stateSaved] parameter
     * @param stateSaved whether the state was already saved, in which case state loss is allowed
     */
    fun FragmentTransaction.commitWith(stateSaved: Boolean) {
        // commit() throws once the state is saved. commitAllowingStateLoss avoids that, but the
        // transaction is lost if the activity is recreated.
        if (stateSaved) commitAllowingStateLoss() else commit()
    }

    /**
     * @see [NavigationService.willHandle]
     */
    override fun willHandle(url: String?, onScreen: Screenable): Boolean {
        val fragment = fm.findFragmentByTag(onScreen.tag)
        // With no fragment for the screen, only web screens claim the URL. An existing fragment
        // that is not crosslinkable never does.
        return if (fragment == null) onScreen.isWeb else (fragment as? CrosslinkableFragment)?.willLoadFor(url)
                ?: false
    }
}
