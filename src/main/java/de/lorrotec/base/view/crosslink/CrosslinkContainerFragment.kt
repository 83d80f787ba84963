package de.lorrotec.base.view.crosslink

import android.os.Bundle

import de.lorrotec.base.functions.disposedBy
import de.lorrotec.base.functions.isAvailableAndVisible
import de.lorrotec.base.navigation.ChildNavigationService
import de.lorrotec.base.navigation.NavigationResult
import de.lorrotec.base.navigation.NavigationTree
import de.lorrotec.base.navigation.Screenable
import de.lorrotec.base.transition.TransitionResult
import de.lorrotec.base.transition.TransitionService

import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named

/**
 * This class is meant to be superclass for Fragments that themselves allow (may allow) for
 * showing nested crosslinks.
 */
abstract class CrosslinkContainerFragment : CrosslinkableFragment() {

    /**
     * Resolved lazily on first access, which reads childFragmentManager and the child container
     * id, so the first use must come after the fragment is attached.
     */
    val childNavigationService: ChildNavigationService by inject {
        parametersOf(childFragmentManager, provideChildContainerId())
    }

    // resolves the transition service from the parent scope.
    private fun provideParentTransitionService(): TransitionService =
        parentScope.get()

    /**
     * The named qualifier keeps this child service apart from the inherited transitionService,
     * which handleExternalDestination still uses for URLs that leave this container.
     */
    val childTransitionService: TransitionService by inject(named("childTransitionService")) {
        parametersOf(resolveParentTransitionService())
    }

    abstract fun provideChildContainerId(): Int

    abstract fun provideDefaultChildScreenId(): Int

    /**
     * -1 means no child screen is shown yet, so orDefault is returned.
     */
    protected fun currentScreenId(orDefault: Int) =
        childNavigationService.getCurrentScreenId().let { if (it != -1) it else orDefault }

    abstract fun provideChildNavigationTree(): NavigationTree

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restores child navigation state before onActivityCreated installs the tree and
        // navigates, so handleNavigation sees the restored current screen.
        savedInstanceState?.let { childNavigationService.onRestoreInstanceState(it) }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Subscriptions are set up before the tree is installed and the first navigation runs, so
        // that navigation's screen change events can reach sharedViewModel. The tree must be set
        // before navigating, because targets are resolved against it.
        subscribeToChildNavigationEvents()
        childNavigationService.setAvailableScreens(provideChildNavigationTree())
        handleNavigation(savedInstanceState)

        // Clearing argsUpdated and the URL, CATEGORY and FROM_SCREEN_ID arguments means a later
        // recreation will not navigate to the same target again.
        argsUpdated = false
        // remove any set args so they dont cause revisits on revivals
        arguments?.run {
            remove("URL")
            remove("CATEGORY")
            remove("FROM_SCREEN_ID")
        }
    }

    protected open fun handleNavigation(savedInstanceState: Bundle?) {
        val url = extractUrl()
        val category = extractCategory()
        // A fresh start opens the URL target, or the current or default screen when there is no
        // URL. After restoration, the restored child state is kept unless new arguments with a URL
        // arrived.
        if (savedInstanceState == null)                 // we are starting fresh without restoration
            handleTransitionToScreenWith(url, category)
        else {
            // we are being recreated by the system using a saved state
            if (argsUpdated && null != url)  // if we have new parameters, load those
                handleTransitionWith(url, category)
        }
    }

    private fun subscribeToChildNavigationEvents() {
        childNavigationService.bindTo(childTransitionService).disposedBy(disposables)
        childTransitionService.onExternalDestination
            .observeOn(mainScheduler)
            .subscribe(::handleExternalDestination)
            .disposedBy(disposables)

        childNavigationService.getScreenIdWillChange().subscribe(::notifyChildScreenWillChange).disposedBy(disposables)
        childNavigationService.onScreenChanged.observeOn(mainScheduler).subscribe(::notifyChildScreenChanged).disposedBy(disposables)
    }

    private fun notifyChildScreenWillChange(to: Pair<Screenable, String?>) {
        val (screenableType, screenId) = to
        sharedViewModel.notifyChildScreenWillChange(screenableType, screenId)
    }

    private fun notifyChildScreenChanged(to: Int) = sharedViewModel.notifyChildScreenChanged(to)

    private fun handleExternalDestination(url: String) = transitionService.handleUrl(url)

    override fun onSaveInstanceState(outState: Bundle) {
        // When the app will restart without saving state, super is skipped too, so neither
        // fragment nor child navigation state is written.
        if (localization.appWillRestart && !savesCurrentStateOnAppRestart) return
        super.onSaveInstanceState(outState)
        childNavigationService.onSaveInstanceState(outState)
    }

    /**
     * Performs navigation to the initial screen/tab for the "URL" argument.
     */
    protected fun handleTransitionToScreenWith(url: String?, category: Category?) = url?.let { handleTransitionWith(it, category) } ?: navigateToCurrentOrDefaultScreen(arguments)
    /**
     * the specified [url] might imply a switch of the nested root, of this [CrosslinkContainerFragment].
     * In that case we must transition to that or any nested ScreenableFragment first.
     * If there was no transitioning needed at all, we may replace all
     * arguments of a recreated Fragment by the new ones.
     */
    protected fun handleTransitionWith(url: String, category: Category?) {
        // Child arguments are replaced only when the URL caused no child transition and new
        // arguments arrived.
        if (TransitionResult.NoTransition == childTransitionService.handleUrlForDelegation(url, category) && argsUpdated)
            childNavigationService.replaceArguments(arguments)
    }

    protected fun extractUrl(): String? = arguments?.getString("URL")
    protected fun extractCategory(): Category? = arguments?.getParcelable("CATEGORY")


    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Passes visibility to the current child screen on every change, before anything below
        // runs.
        childNavigationService.notifyCurrentScreenVisibleOrHidden(!hidden)

        if (!hidden) {      // screen got visible again.
            if (argsUpdated) {
                // Reset first, so a later show does not handle the same arguments again. When
                // there is no URL, nothing is reloaded or dispatched.
                argsUpdated = false
                // let the child transition service delegate the url first
                val url = extractUrl()
                val category = extractCategory()
                if (url != null &&
                    TransitionResult.NoTransition == childTransitionService.handleUrlForDelegation(url, category)
                ) {
                    // handleUrl did not result to a transition, which means we must reload ourselves
                    childNavigationService.reloadCurrentScreenWith(url, true, category)
                    dispatchCurrentChildScreen()
                }
            } else {
                // notify about the current child screen
                dispatchCurrentChildScreen()
                // dispatch the logo url of the current non-native screen
                if (childNavigationService.displaysAnyScreen() && !childNavigationService.currentScreenIsNative())
                    childNavigationService.dispatchCurrentLogoUrl()
            }
        }
    }

    private fun dispatchCurrentChildScreen() {
        // -1 means no child screen, so nothing is reported.
        if (childNavigationService.getCurrentScreenId() != -1)
            notifyChildScreenChanged(childNavigationService.getCurrentScreenId())
    }

    /**
     * Returns true, if this [Fragment] can handle pressing back.
     * We observe [isPreserved] "hidden" states here which impacts if backPressed is handled.
     * So a preserved and hidden container should ignore backPress.
     */
    protected open fun canHandleBackPress() =
        when {
            // A preserved, hidden container never handles back, even when it is still added.
            isPreserved() && isHidden -> false
            !isAdded -> false
            !isAvailableAndVisible() -> false
            else -> true
        }

    override fun onBackPressed(): Boolean = if (!canHandleBackPress()) false else dispatchHandleBackPress()

    // internal handling of what we do doing a backpress
    fun dispatchHandleBackPress(): Boolean {
        val result = childNavigationService.handleBackPressed()

        // Arguments are cleared only when a child screen consumed the back press.
        if (result)
            arguments?.run {
                remove("URL")
                remove("CATEGORY")
                remove("FROM_SCREEN_ID")
            }
        return result
    }

    /**
     * Performs a navigation to a screen (might be multiple levels inside actually) that is targeted by
     * the given [arguments].
     */
    protected open fun navigateToCurrentOrDefaultScreen(arguments: Bundle?) {
        val defaultChildScreenId = provideDefaultChildScreenId()
        val currentScreenId = currentScreenId(defaultChildScreenId)
        // Arguments go only to the first attempt. The fallback to the default screen navigates
        // without them.
        if (NavigationResult.CurrentScreenUnavailable == childNavigationService.navigateTo(
                currentScreenId,
                arguments
            )
        )
        // the current screen is unavailable, so fall back to the default screen.
            childNavigationService.navigateTo(defaultChildScreenId)
    }

    override fun onReselected() =
        // we always select our default child screen.
        when {
            // Returns true only for NavigationResult.Navigated. Any other result leaves the
            // arguments in place.
            childNavigationService.navigateTo(provideDefaultChildScreenId(), arguments)
                    == NavigationResult.Navigated -> true
            else -> false
        }.also {
            // remove any set args so they dont cause revisits on revivals
            if (it)
                arguments?.run {
                    remove("URL")
                    remove("CATEGORY")
                    remove("FROM_SCREEN_ID")
                }
        }

    override fun reloadWithUrl(url: String, force: Boolean, category: Category?) {
        // Reloads in place only when the URL was not delegated to another child screen.
        if (TransitionResult.NoTransition == childTransitionService.handleUrlForDelegation(url, category))
            childNavigationService.reloadCurrentScreenWith(url, force, category)
    }

    override fun willLoadFor(url: String?): Boolean {
        // A null URL, or a URL with no target screen, is never handled here.
        if (url == null) return false
        return when (val screenable = childTransitionService.targetScreenFor(url)) {
            null -> false
            else -> childNavigationService.willHandle(url, screenable)
        }
    }

    override fun canGoBack() = childNavigationService.canGoBack()

    /**
     * Follows the displayed child screen. With no screen, the answer comes from super.
     */
    override val requiresInternetConnectivity: Boolean
        get() = if (childNavigationService.displaysAnyScreen()) childNavigationService.currentScreenRequiresConnectivity()
            else super.requiresInternetConnectivity

    override fun clearHistory() = childNavigationService.clearHistory()

    fun currentScreenIsNative() = childNavigationService.currentScreenIsNative()

}
