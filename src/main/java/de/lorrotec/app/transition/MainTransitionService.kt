/*
 * Maps URLs to app screens and reports each outcome through three Rx streams. Every handleUrl
 * variant and handleUrlForDelegation funnels into handleTransition. Unless a category is supplied,
 * the URL is categorized from a copy with the trailing slash stripped, but the original URL is
 * always what travels onward. handleTransition walks an ordered list of checks and does one of
 * three things: returns with no side effects, emits the URL on the unknown or external stream, or
 * calls transitionTo, which packs a Bundle and emits TransitionData on the auto-transition stream.
 * Both screen-id providers are set from outside and read on every call; while they are null, the
 * current and active screens count as unknown.
 */
package de.lorrotec.app.transition

import android.os.Bundle
import de.lorrotec.app.navigation.ChildScreen
import de.lorrotec.app.navigation.Screen
import de.lorrotec.app.navigation.toScreen
import de.lorrotec.base.functions.stripTrailingSlashIfFound
import de.lorrotec.base.navigation.NavigationService
import de.lorrotec.base.navigation.Screenable
import de.lorrotec.base.transition.TransitionData
import de.lorrotec.base.transition.TransitionResult
import de.lorrotec.base.transition.TransitionService
import de.lorrotec.base.view.crosslink.Category
import de.lorrotec.base.view.crosslink.UrlCategorizer
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * All categorization goes through the injected UrlCategorizer. Every entry point except
 * targetScreenFor and isExternalLinkForAndroidSystem is synchronized on this instance, so one
 * routing decision and its emissions finish before the next one starts.
 */
open class MainTransitionService(private val urlCategorizer: UrlCategorizer) :
    TransitionService {

    /**
     * Read only when building extras, to set FORCE_LOAD when the active child screen is Login or
     * Profile; left null, both checks compare null with an id and yield false.
     */
    override var activeScreenIdProvider: (() -> Int)? = null
    /**
     * Supplies the id of the screen currently shown. If it is null and a caller passes a screenId,
     * currentScreenId stays null, so unless that screen supports the category the result is
     * Handled with nothing emitted.
     */
    override var screenIdProvider: (() -> Int)? = null

    /**
     * PublishSubject replays nothing, so only subscribers present at the moment of onNext receive
     * a URL; the same holds for the other two subjects.
     */
    private val unknownScreenSubject: PublishSubject<String> = PublishSubject.create()
    override val onScreenUnknown: Observable<String>
        get() = unknownScreenSubject

    private val transitionSubject: PublishSubject<TransitionData> = PublishSubject.create()
    override val onAutoTransition: Observable<TransitionData>
        get() = transitionSubject

    private val externalDestinationSubject: PublishSubject<String> = PublishSubject.create()
    override val onExternalDestination: Observable<String>
        get() = externalDestinationSubject

    /**
     * Sets the delegation flag carried in TransitionData. A given category is used as is, and only
     * a null one makes the categorizer run on the stripped URL: a URL ending in "/shop/" is
     * categorized as ending in "/shop", while the Bundle still gets the trailing slash.
     */
    @Synchronized
    override fun handleUrlForDelegation(url: String, category: Category?): TransitionResult {
        val stripped: String = url.stripTrailingSlashIfFound()
        return handleTransition(
            url = url,
            category = category ?: urlCategorizer.categorize(url = stripped),
            delegation = true,
        )
    }

    /**
     * Passing screenId lets handleTransition tell whether the request comes from the current
     * screen or from one lying in the background.
     */
    @Synchronized
    override fun handleUrl(url: String, screenId: Int): TransitionResult {
        val stripped: String = url.stripTrailingSlashIfFound()
        return handleTransition(
            url = url,
            category = urlCategorizer.categorize(url = stripped),
            screenId = screenId,
        )
    }

    /**
     * With an explicit category neither stripping nor the categorizer is involved; block still
     * receives the extras Bundle if a transition happens.
     */
    @Synchronized
    override fun handleUrl(
        url: String,
        screenId: Int,
        withCategory: Category,
        block: (Bundle) -> Unit,
    ): TransitionResult = handleTransition(
            url = url,
            category = withCategory,
            screenId = screenId,
            block = block,
        )

    @Synchronized
    override fun handleUrl(url: String): TransitionResult {
        val stripped: String = url.stripTrailingSlashIfFound()
        return handleTransition(
            url = url,
            category = urlCategorizer.categorize(url = stripped),
        )
    }

    @Synchronized
    override fun handleUrl(url: String, block: (Bundle) -> Unit): TransitionResult {
        val stripped: String = url.stripTrailingSlashIfFound()
        return handleTransition(
            url = url,
            category = urlCategorizer.categorize(url = stripped),
            block = block,
        )
    }

    @Synchronized
    override fun handleUrl(
        url: String,
        withCategory: Category,
        block: (Bundle) -> Unit,
    ): TransitionResult = handleTransition(
            url = url,
            category = withCategory,
            block = block,
        )

    /**
     * Runs the same category-to-screen lookup as the routing path, but emits nothing and ignores
     * both providers; null means no screen maps to the category.
     */
    override fun targetScreenFor(url: String): Screenable? {
        val stripped: String = url.stripTrailingSlashIfFound()
        return urlCategorizer.categorize(url = stripped).toScreen()
    }

    /**
     * Branch order decides the result. With screenId 5, current screen 3 and category Redirect,
     * the second branch already returns Handled and the Redirect branch is never reached. Unknown
     * and External are likewise only reported when no screenId is given or it matches the current
     * screen.
     */
    private fun handleTransition(
        url: String,
        category: Category,
        screenId: Int? = null,
        delegation: Boolean = false,
        block: (Bundle) -> Unit = {},
    ): TransitionResult {
        // The provider is invoked once here, so every check below sees one id even if the
        // provider's value changes during the call.
        val currentScreenId: Int? = screenIdProvider?.invoke()
        val currentScreen: Screen? = currentScreenId?.toScreen()
        val screenIdResolved: Screen? = screenId?.toScreen()
        val destination: Screen? = category.toScreen()
        return when {
            // do nothing here, let the handler handle it
            screenIdResolved != null && screenIdResolved.supportsCategory(category = category) -> TransitionResult.NoTransition
            // do nothing here, the url was requested from a screen that isn't the current one
            screenId != null && currentScreenId != screenId -> TransitionResult.Handled
            // do nothing here, it's a redirect that we don't handle
            category == Category.Redirect -> TransitionResult.NoTransition
            // An explicitly unknown category is reported before the current screen is considered.
            category == Category.Unknown -> {
                unknownScreenSubject.onNext(url)
                TransitionResult.UnknownDestination
            }
            // External URLs are emitted for a subscriber to open and count as Handled; no screen
            // transition follows.
            category == Category.External -> {
                externalDestinationSubject.onNext(url)
                TransitionResult.Handled
            }
            // currentScreen is already the appropriate screen, so just allow the handler continue to handle the url directly
            currentScreen != null && currentScreen.supportsCategory(category = category) -> TransitionResult.NoTransition
            // no screen corresponds to the category
            destination == null -> {
                // Reached when the category is none of Redirect, Unknown or External but maps to
                // no screen; callers get the same UnknownDestination as for Unknown.
                unknownScreenSubject.onNext(url)
                TransitionResult.UnknownDestination
            }
            // show the screen that corresponds to the category
            else -> {
                // PublishSubject delivers onNext synchronously to subscribers that do not switch
                // schedulers, so they see the TransitionData before Handled is returned and while
                // the lock is still held.
                transitionTo(
                    url = url,
                    currentScreen = currentScreen,
                    nextScreen = destination,
                    category = category,
                    delegation = delegation,
                    block = block,
                )
                TransitionResult.Handled
            }
        }
    }

    private fun transitionTo(
        url: String,
        currentScreen: Screen?,
        nextScreen: Screen,
        category: Category,
        delegation: Boolean,
        block: (Bundle) -> Unit,
    ) {
        // block runs last inside apply, so it can overwrite the URL, category, FROM_SCREEN_ID or
        // FORCE_LOAD entries.
        val extras = Bundle().apply {
            putString(NavigationService.BUNDLE_URL, url)
            putParcelable(NavigationService.BUNDLE_CATEGORY, category)
            // Without a current screen the Bundle names Home as origin, while the TransitionData
            // built below carries null.
            putInt(
                NavigationService.FROM_SCREEN_ID, currentScreen?.id ?: Screen.Home.id
            )
            // True when the active child screen reported by activeScreenIdProvider is Login or
            // Profile.
            putBoolean(
                NavigationService.FORCE_LOAD,
                isDispatchedFromLoginScreen() || isDispatchedFromProfileScreen(),
            )
            block(this)
        }

        // Foreign crosslinking is only enabled for the ForeignCrosslink category
        if (nextScreen == Screen.Foreign) {
            // Written after block ran, so for Foreign the caller cannot override this value.
            extras.putBoolean(
                NavigationService.CROSSLINKING_ENABLED, category == Category.ForeignCrosslink
            )
        }

        val data =
            TransitionData(currentScreen?.id, nextScreen.id, extras, delegation)
        transitionSubject.onNext(data)
    }

    private fun isDispatchedFromLoginScreen(): Boolean =
        activeScreenIdProvider?.invoke() == ChildScreen.Login.id

    private fun isDispatchedFromProfileScreen(): Boolean =
        activeScreenIdProvider?.invoke() == ChildScreen.Profile.id

    override fun isExternalLinkForAndroidSystem(url: String): Boolean {
        // This path categorizes the url without stripping a trailing slash.
        return urlCategorizer.categorize(url = url) == Category.External
    }

}
