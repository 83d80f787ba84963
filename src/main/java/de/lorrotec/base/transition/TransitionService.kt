package de.lorrotec.base.transition

import android.os.Bundle
import de.lorrotec.base.navigation.Screenable
import de.lorrotec.base.view.crosslink.Category
import io.reactivex.Observable

/**
 * Handler for custom transitions and link parsing.
 */
interface TransitionService {

    val onScreenUnknown: Observable<String>

    val onExternalDestination: Observable<String>

    val onAutoTransition: Observable<TransitionData>

    /**
     * Both providers are lambdas, so they are read at each call and give the screen current at
     * that moment. Being var, they can be set after construction.
     */
    var screenIdProvider: (() -> Int)?

    var activeScreenIdProvider: (() -> Int)?

    /**
     * Unlike the handleUrl overloads, the category here is nullable and may be left out. A call to
     * handleUrl with only a url goes to the single-parameter overload, because Kotlin prefers the
     * candidate that needs no default arguments.
     */
    fun handleUrlForDelegation(url: String, category: Category? = null): TransitionResult

    /**
     * Handle link and start transition.
     */
    fun handleUrl(url: String): TransitionResult

    /**
     * Check if url is an external link that the Android system should handle
     */
    fun isExternalLinkForAndroidSystem(url: String): Boolean

    /**
     * Handle link and start transition.
     */
    fun handleUrl(url: String, block: Bundle.() -> Unit = {}): TransitionResult

    /**
     * Handle link and start transition.
     *
     * @param screenId the screen id to use as base
     */
    fun handleUrl(url: String, screenId: Int): TransitionResult

    /**
     * Handle link and start transition.
     *
     * @param withCategory category to be used in case of web link
     */
    fun handleUrl(url: String, withCategory: Category, block: Bundle.() -> Unit = {}): TransitionResult

    /**
     * Handle link and start transition.
     *
     * @param screenId the screen id to use as base
     * @param withCategory category to be used in case of web link
     * @param block bundle to be sent to newly opened screen for initialization
     */
    fun handleUrl(url: String, screenId: Int, withCategory: Category, block: Bundle.() -> Unit = {}): TransitionResult

    /**
     * Finds the [Screenable] for the specified [url].
     */
    fun targetScreenFor(url: String): Screenable?
}
