/*
 * Keeps a one-entry history: the last Screen and its URL, with the URL normalized on the way in.
 * Calling put overwrites the entry, pop returns it and empties the history, and removeIfPresent
 * drops it only when it matches the given screen. containsUrl compares a candidate URL after
 * applying the same normalization. The state survives recreation as a nested Bundle under
 * NAVIGATION_HISTORY_KEY.
 */
package de.lorrotec.app.navigation

import android.os.Bundle

import de.lorrotec.base.functions.getUrlWithoutQueryPart
import de.lorrotec.base.functions.stripTrailingSlashIfFound

class CrosslinkHistory {

    private var lastScreen: Screen? = null
    private var lastUrl: String? = null

    /** Whether this history is not empty. */
    val isNotEmpty get() = lastScreen != null

    fun put(screen: Screen, url: String?) {
        lastScreen = screen
        // Stores the URL after getUrlWithoutQueryPart and stripTrailingSlashIfFound, the same
        // steps containsUrl applies, so comparisons see both URLs in the same form.
        lastUrl = url?.getUrlWithoutQueryPart()?.stripTrailingSlashIfFound()
    }

    fun pop(): Pair<Screen, String?>? {
        // Both fields are read before the apply block clears them, so the old screen and URL are
        // returned while the history ends up empty. If no screen is stored, the method returns
        // null and leaves the fields alone.
        return (lastScreen ?: return null) to lastUrl.apply {
            lastScreen = null
            lastUrl = null
        }
    }

    /** The last stored URL or null. */
    fun url() = lastUrl

    fun containsUrl(url: String?): Boolean {
        val lastUrl = url()

        // With no stored URL the answer is false; a null argument also gives false, because a
        // string never equals null.
        if (lastUrl != null) {
            return lastUrl.equals(
                other = url?.getUrlWithoutQueryPart()?.stripTrailingSlashIfFound(),
                ignoreCase = true
            )
        }

        return false
    }

    fun removeIfPresent(screen: Screen) {
        if (lastScreen == screen) {
            lastScreen = null
            lastUrl = null
        }
    }

    fun onSaveInstanceState(outState: Bundle) {

        val bundle = Bundle()

        // -1 marks a missing screen, and restoreInstanceState skips that value.
        bundle.putInt(LAST_SCREEN_KEY, lastScreen?.id ?: -1)
        bundle.putString(LAST_URL_KEY, lastUrl)

        outState.putBundle(NAVIGATION_HISTORY_KEY, bundle)
    }

    fun onRestoreInstanceState(state: Bundle?) {

        if (state != null) {

            val bundle = state.getBundle(NAVIGATION_HISTORY_KEY) ?: return

            restoreInstanceState(bundle)
        }
    }

    private fun restoreInstanceState(bundle: Bundle) {

        val lastId = bundle.getInt(LAST_SCREEN_KEY, -1)

        if (lastId != -1) {
            // An id that toScreen does not know sets lastScreen to null; lastUrl is restored
            // regardless.
            lastScreen = lastId.toScreen()
        }

        lastUrl = bundle.getString(LAST_URL_KEY)
    }

    companion object {

        /** The key that the last navigation history is saved under. */
        const val NAVIGATION_HISTORY_KEY = "NAVIGATION_HISTORY_KEY"

        /** Key that [lastScreen] is saved under. */
        const val LAST_SCREEN_KEY = "LAST_SCREEN_KEY"

        /** Key that [lastUrl] is saved under. */
        const val LAST_URL_KEY = "LAST_URL_KEY"
    }
}
