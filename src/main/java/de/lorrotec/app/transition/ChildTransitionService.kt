/*
 * Resolves URLs for screens that live inside a parent screen, working alongside a parent
 * TransitionService. Every handleUrl variant categorizes the URL, unless a category is supplied,
 * and funnels into handleTransition under a lock on this instance. handleTransition then does one
 * of four things: it reports that no move is needed, it publishes unknown or external URLs on
 * their observables, it emits TransitionData on onAutoTransition for a matching web child screen,
 * or it hands the URL to the parent service. screenIdProvider must be assigned from outside; while
 * it is null, no current screen is known.
 */
package de.lorrotec.app.transition

import android.os.Bundle

import de.lorrotec.app.navigation.ChildScreen
import de.lorrotec.app.navigation.Screen
import de.lorrotec.app.navigation.parent
import de.lorrotec.app.navigation.toChildScreen
import de.lorrotec.app.navigation.toScreen
import de.lorrotec.base.functions.stripTrailingSlashIfFound
import de.lorrotec.base.navigation.NavigationService
import de.lorrotec.base.navigation.Screenable
import de.lorrotec.base.transition.TransitionData
import de.lorrotec.base.transition.TransitionResult
import de.lorrotec.base.transition.TransitionResult.Handled
import de.lorrotec.base.transition.TransitionResult.NoTransition
import de.lorrotec.base.transition.TransitionResult.NotHandled
import de.lorrotec.base.transition.TransitionResult.UnknownDestination
import de.lorrotec.base.transition.TransitionService
import de.lorrotec.base.view.crosslink.Category
import de.lorrotec.base.view.crosslink.Category.External
import de.lorrotec.base.view.crosslink.Category.Unknown
import de.lorrotec.base.view.crosslink.UrlCategorizer

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

import java.net.URI

class ChildTransitionService(private val parentService: TransitionService, private val urlCategorizer: UrlCategorizer) : TransitionService {
    override var screenIdProvider: (() -> Int)? = null
    override var activeScreenIdProvider: (() -> Int)? = null
    private val unknownScreenSubject = PublishSubject.create<String>()
    private val transitionSubject = PublishSubject.create<TransitionData>()
    private val externalDestinationSubject = PublishSubject.create<String>()

    override val onScreenUnknown: Observable<String> get() = unknownScreenSubject
    override val onAutoTransition: Observable<TransitionData> get() = transitionSubject
    override val onExternalDestination: Observable<String> get() = externalDestinationSubject

    /**
     * Maps the URL's category to its top-level Screen and returns the first web child that
     * supports the category. Returns null when the category has no screen or no such child exists.
     */
    override fun targetScreenFor(url: String): Screenable? {
        val strippedUrl = url.stripTrailingSlashIfFound()
        val category = urlCategorizer.categorize(strippedUrl)
        val screen = category.toScreen()
        URI.create(url).path
        return screen?.childScreens?.firstOrNull { it.isWeb && it.supportsCategory(category) }
    }

    /**
     * Passes no screenId, so the screen checks in handleTransition are skipped; the delegation
     * flag is carried into the emitted TransitionData.
     */
    override fun handleUrlForDelegation(url: String, category: Category?): TransitionResult {
        return synchronized(this) {
            val strippedUrl = url.stripTrailingSlashIfFound()
            handleTransition( url, category ?: urlCategorizer.categorize(strippedUrl), delegation = true )
        }
    }

    override fun handleUrl(url: String, screenId: Int): TransitionResult = synchronized(this) {
        // Only categorization uses the stripped URL; the unstripped url is what gets published or
        // put in the Bundle.
        val strippedUrl = url.stripTrailingSlashIfFound()
        handleTransition( url, urlCategorizer.categorize(strippedUrl), screenId )
    }

    override fun handleUrl(url: String, screenId: Int, withCategory: Category, block: (Bundle) -> Unit): TransitionResult = synchronized(this) {
        handleTransition( url, withCategory, screenId, block = block )
    }

    override fun handleUrl(url: String): TransitionResult = synchronized(this) {
        val strippedUrl = url.stripTrailingSlashIfFound()
        handleTransition( url, urlCategorizer.categorize(strippedUrl), null )
    }

    override fun handleUrl(url: String, block: (Bundle) -> Unit): TransitionResult  = synchronized(this) {
        val strippedUrl = url.stripTrailingSlashIfFound()
        handleTransition(url, urlCategorizer.categorize(strippedUrl), null, block = block)
    }

    override fun handleUrl(url: String, withCategory: Category, block: (Bundle) -> Unit): TransitionResult = synchronized(this) {
        handleTransition(url, withCategory, null, block = block)
    }

    private fun handleTransition(
        url: String,
        category: Category,
        screenId: Int? = null,
        delegation: Boolean = false,
        block: (Bundle) -> Unit = {},
    ): TransitionResult {
        val currentScreenId = screenIdProvider?.invoke()
        val currentScreen = currentScreenId?.toChildScreen()

        // A given screen that is a child screen supporting the category already shows this
        // content, so nothing moves.
        screenId?.toChildScreen()?.run { if(supportsCategory(category)) return NoTransition  }
        // A request from a screen other than the current one is answered Handled without emitting
        // anything. This also applies when no current screen id is known.
        screenId?.apply { if( currentScreenId == null || currentScreenId != this ) return Handled }

        when(category) {
            // Unknown and External URLs end here, before any screen matching or parent delegation.
            Unknown -> { unknownScreenSubject.onNext(url); return UnknownDestination }
            External -> { externalDestinationSubject.onNext(url); return Handled }
            else -> { /* Nothing */ }
        }

        // The parent's current screen id is resolved as a child screen first, falling back to a
        // top-level screen.
        val referrerScreen: Screenable? = parentService.screenIdProvider?.invoke()?.let {
            it.toChildScreen() ?: it.toScreen()
        }

        // If both the parent's screen and the current web child already support the category, the
        // content is considered already on display.
        if( referrerScreen?.supportsCategory(category) == true && currentScreen?.isWeb == true && currentScreen.supportsCategory(category) ) {
            return NoTransition
        }

        // Matching starts from the current child's parent screen; with no current screen, it uses
        // the null branch of findMatchingChildScreenFor.
        val matchedChildScreen = findMatchingChildScreenFor(currentScreen?.parent(), category)

        return when( matchedChildScreen != null ) {
            true -> {
                transitionTo( currentScreen, matchedChildScreen, url, category, delegation, block ); Handled
            }
            false -> {
                // Only a Handled result from the parent counts; any other result, including null
                // when there is no parent screen to forward to, becomes NotHandled.
                if( handleTransitionInParent( screenId, url, category, currentScreen, block ) is Handled ) Handled else NotHandled
            }
        }
    }

    /**
     *  Passes the transition on to the parent service,
     *  for a given screenId via the parent of the current screen
     */
    private fun handleTransitionInParent(
        screenId: Int?,
        url: String,
        category: Category,
        currentScreen: ChildScreen?,
        block: (Bundle) -> Unit,
    ): TransitionResult? {
        // Without a screenId the parent resolves the URL on its own; with one, it is forwarded
        // under the id of the current child's parent screen.
        return when {
            screenId == null -> parentService.handleUrl(url, category, block)
            else -> currentScreen?.parent()?.let {
                parentService.handleUrl( url, it.id, category, block )
            }
        }
    }

    private fun transitionTo( currentScreen: ChildScreen?, nextScreen: ChildScreen, target: String, category: Category, delegation: Boolean, block: (Bundle) -> Unit ) {
        // block runs after the URL and category are stored, so it can add entries or overwrite
        // them.
        val data = Bundle().apply {
            putString(NavigationService.BUNDLE_URL, target)
            putParcelable(NavigationService.BUNDLE_CATEGORY, category)
        }.also(block)

        val transitionData = TransitionData(
            currentScreen?.id,
            nextScreen.id,
            data,
            delegation
        )

        transitionSubject.onNext(transitionData)
    }

    /**
     * With no current screen, the parent's active screen is searched for a web child supporting
     * the category. If that yields nothing, the category's own screen is searched. With a current
     * screen, a match is sought only when it is the category's screen; otherwise null leaves the
     * URL to the parent.
     */
    private fun findMatchingChildScreenFor(currentScreen: Screen?, category: Category ): ChildScreen? {
        return when( currentScreen == null ) {
            true -> {
                parentService.screenIdProvider?.invoke()?.toScreen()
                    ?.let { activeScreen ->
                        activeScreen.childScreens?.firstOrNull { it.isWeb && it.supportsCategory(category) }
                    } ?: category.toScreen()?.childScreens?.firstOrNull { it.isWeb && it.supportsCategory(category) }
            }
            false -> when(currentScreen == category.toScreen()) {
                true -> currentScreen.childScreens?.firstOrNull { it.isWeb && it.supportsCategory(category) }
                false -> null
            }
        }
    }

    /**
     * Decided entirely by the parent service.
     */
    override fun isExternalLinkForAndroidSystem(url: String): Boolean {
        return parentService.isExternalLinkForAndroidSystem(url)
    }

}
