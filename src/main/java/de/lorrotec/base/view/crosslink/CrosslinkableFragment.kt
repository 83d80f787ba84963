package de.lorrotec.base.view.crosslink

import android.content.Context
import android.os.Bundle
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import de.lorrotec.base.R
import de.lorrotec.base.functions.flatCopy
import de.lorrotec.base.localization.Localization
import de.lorrotec.base.navigation.BackPressedProvider
import de.lorrotec.base.navigation.NavigationService
import de.lorrotec.base.navigation.OnBackPressedListener
import de.lorrotec.base.transition.TransitionService
import de.lorrotec.base.view.shared.PreservedFragment
import de.lorrotec.base.view.shared.SharedViewModel
import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable
import org.koin.android.ext.android.getKoin
import org.koin.androidx.scope.currentScope
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

open class CrosslinkableFragment: Fragment(), OnBackPressedListener {

    protected var disposables = CompositeDisposable()

    /**
     * Throws when not attached to an activity; parentScope uses this when there is no parent
     * fragment.
     */
    val activityScope: Scope get() = activity?.currentScope?: throw IllegalStateException()
    val parentScope: Scope get() = parentFragment?.currentScope?: activityScope
    protected val mainScheduler: Scheduler by lazy { getKoin().rootScope.get<Scheduler>(named("rxMainThread")) }
    protected val localization: Localization by lazy { getKoin().rootScope.get<Localization>() }
    val sharedViewModel by lazy { activityScope.get<SharedViewModel>() }

    /**
     * saves the current object state also for app restart
     * (useful for e.g. containing WebViews)
     */
    protected open val savesCurrentStateOnAppRestart = false

    //navigation
    val navigationService: NavigationService by lazy { resolveParentNavigationService() }
    open val transitionService: TransitionService by lazy { resolveParentTransitionService() }

    private val screenAnimDuration: Long by lazy { resources.getInteger(R.integer.screen_transition_anim_duration).toLong() }

    private fun resolveParentNavigationService(): NavigationService {
        return findCrosslinkContainer()?.childNavigationService ?: activityScope.get()
    }

    protected fun resolveParentTransitionService(): TransitionService {
        return findCrosslinkContainer()?.childTransitionService ?: activityScope.get()
    }

    /**
     * Walks every ancestor, so the nearest container wins; with none, callers fall back to the
     * activity scope.
     */
    protected fun findCrosslinkContainer(): CrosslinkContainerFragment? {
        var f: Fragment? = parentFragment
        while (f != null) {
            if (isCrosslinkContainer(f)) return f as CrosslinkContainerFragment
            f = f.parentFragment
        }
        return null
    }

    private fun isCrosslinkContainer(f: Fragment?): Boolean {
        return f != null && f is CrosslinkContainerFragment
    }

    var argsUpdated = false

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        activity?.window?.decorView?.post { argsUpdated = false } // clear the update flag after the pending UI pass
    }

    open fun willLoadFor(url: String?): Boolean {
        return false
    }

    open fun canGoBack(): Boolean = false

    open fun clearHistory() {
    }

    open val requiresInternetConnectivity: Boolean get() = true

    /**
     * called when user presses back button
     * @return true if this view handles back event itself
     */
    override fun onBackPressed() = false

    /**
     * triggered when (main) navigation bar item is selected again
     */
    open fun onReselected(): Boolean {
        return false
    }

    /**
     * @return true if this fragment is a [PreservedFragment]
     */
    protected fun isPreserved(): Boolean =  this is PreservedFragment

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is BackPressedProvider) context.addOnBackPressedListener(this)
    }

    override fun onDetach() {
        // Read activity before super.onDetach so the listener added in onAttach can still be
        // removed.
        val act = activity
        if (act is BackPressedProvider) act.removeOnBackPressedListener(this)
        super.onDetach()
    }

    fun replaceArguments(args: Bundle?) {
        // The arguments setter throws IllegalStateException once state is saved, hence the guard.
        if (!isStateSaved) {
            arguments = args?.flatCopy()
            argsUpdated = true
        }
        // while the fragment state is saved the new arguments are discarded
    }

    fun updateArguments(block: Bundle.() -> Unit) {
        if (!isStateSaved) {
            val newArgs = (arguments?.flatCopy() ?: Bundle())
            block.invoke(newArgs)
            // Arguments and argsUpdated change only after block returns; if block throws, both
            // stay as they were.
            arguments = newArgs
            argsUpdated = true
        }
        // while the fragment state is saved the new arguments are discarded
    }

    fun isChangingConfigurations(): Boolean {
        return activity?.isChangingConfigurations ?: false
    }

    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        val parent: Fragment? = parentFragment

        // When this fragment exits because its parent is detaching, being removed or hidden, an
        // alpha 1-to-1 animation keeps it fully visible for the screen transition duration instead
        // of falling back to the default animation for nextAnim.
        if(!enter && parent!=null && (parent.isDetached || parent.isRemoving || parent.isHidden)) {
            return AlphaAnimation(1f,1f).apply {
                duration = screenAnimDuration
            }
        }

        view?.apply {
            // Only these two slide animations raise the view above its sibling so the sliding
            // screen draws on top; every other animation resets Z to 0, undoing a raise from an
            // earlier call.
            if (nextAnim == R.anim.enter_from_right || nextAnim == R.anim.exit_to_right) {
                ViewCompat.setTranslationZ(this, 1f)
            } else {
                ViewCompat.setTranslationZ(this, 0f)
            }
        }
        return super.onCreateAnimation(transit, enter, nextAnim)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // When the app is about to restart, state is skipped unless the subclass opts in, so super
        // never writes the view and child fragment state into outState.
        if (!localization.appWillRestart || savesCurrentStateOnAppRestart)
            super.onSaveInstanceState(outState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        disposables.dispose()
        // A disposed CompositeDisposable disposes anything added later, so a fresh one is needed
        // for subscriptions made by the next view.
        disposables = CompositeDisposable()
    }

    /**
     * subclass has to implement this
     * @param force when `true` the reload shall also load new data if current one was already
     *              load before (which maybe is not the latest anymore)
     *              This flag is important for situations where fresh data are expected
     *              because of a new navigation entry (e.g. a new product page to be loadMessage after login).
     */
    open fun reloadScreen(force: Boolean) {

    }

    /**
     * subclass has to implement this
     * @param url the new desired url
     * @param force when `true` the reload shall also load new data if current one was already
     *              load before (which maybe is not the latest anymore)
     *              This flag is important for situations where fresh data are expected
     *              because of a new navigation entry (e.g. a new product page to be loadMessage after login).
     */
    open fun reloadWithUrl(url: String, force: Boolean, category: Category? = null) {
    }

}
