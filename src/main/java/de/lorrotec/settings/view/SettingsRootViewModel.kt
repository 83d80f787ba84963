/*
 * Fetches the settings list once through `SettingsService`, caches it, and tracks an index path
 * into its nested levels. A successful fetch is cached, so later calls return it without network
 * access; errors go out on a subject, return an empty list and are not cached, so the next call
 * fetches again. The path lives in the view model, is changed by the fragment's navigation, and is
 * saved to and restored from a `Bundle` as an int array. `isAtLegalLevel` uses `traverseWith` on
 * the cached list to inspect the current level.
 */
package de.lorrotec.settings.view

import android.os.Bundle

import de.lorrotec.base.view.shared.SharedViewModel
import de.lorrotec.base.view.viewmodel.ESViewModel
import de.lorrotec.settings.service.FetchSettingsResult
import de.lorrotec.settings.service.ParentSettingsModel
import de.lorrotec.settings.service.PrivacySettingsModel
import de.lorrotec.settings.service.SettingsModel
import de.lorrotec.settings.service.SettingsService
import de.cydenor.smartprogressindicator.SpiController

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class SettingsRootViewModel(
        sharedViewModel: SharedViewModel,
        private val mode: SettingsMode,
        private val spiController: SpiController,
        private val settingsService: SettingsService
) : ESViewModel(sharedViewModel) {

    /**
     * True only while a fetch is awaiting the service; reset in the `finally` block.
     */
    private var isFetchingData: Boolean = false
    val isFetching get() = isFetchingData

    private var cachedResult: List<SettingsModel>? = null
    /**
     * Null until the first successful fetch; nothing here sets it back to null.
     */
    val settingsListNotCached: Boolean get() = cachedResult == null

    /**
     * As a `PublishSubject`, it delivers only the errors emitted after a subscriber has
     * subscribed.
     */
    private val fetchSettingsErrorSubject = PublishSubject.create<FetchSettingsResult.Error>()
    val fetchSettingsErrorObservable: Observable<FetchSettingsResult.Error> get() = fetchSettingsErrorSubject

    private var mutableNavigationPath: MutableList<Int> = mutableListOf()
    val settingsNavigationPath: List<Int> get() = mutableNavigationPath

    fun addToNavigationPath(index: Int) {
        mutableNavigationPath += index
    }

    fun clearNavigationPath() {
        mutableNavigationPath.clear()
    }

    fun popFromNavigationPath() {
        if (mutableNavigationPath.isNotEmpty()) {
            // Popping an empty path does nothing.
            mutableNavigationPath.removeAt(mutableNavigationPath.lastIndex)
        }
    }

    suspend fun fetchSettings(
            withLoadingIndicator: Boolean,
            basicAuthUserName: String?,
            basicAuthPassword: String?
    ): List<SettingsModel> {
        // A cache hit skips the connectivity check and the loading indicator.
        cachedResult?.let {
            return it
        }

        if (!isConnected()) {
            // Being offline is reported through the same error stream as a failed fetch, here with
            // code 0.
            fetchSettingsErrorSubject.onNext(FetchSettingsResult.Error(0, "no internet connection"))
            return emptyList()
        }

        isFetchingData = true
        // The token is null when no indicator is requested, and it is still passed to `hide`.
        val progressIndicatorToken = if (withLoadingIndicator) spiController.show(0.5) else null
        // `DEFAULT` uses the settings endpoints and any other mode uses the company endpoints; the
        // authorized variant is chosen only when both name and password are non-null, so a single
        // null falls back to the plain call.
        val result: FetchSettingsResult = try { when (mode) {
            SettingsMode.DEFAULT ->
                if (basicAuthUserName != null && basicAuthPassword != null)
                    settingsService.fetchSettingsAsyncAuthorized(basicAuthUserName, basicAuthPassword).await()
                else settingsService.fetchSettingsAsync().await()
            else -> if (basicAuthUserName != null && basicAuthPassword != null)
                settingsService.fetchCompanySettingsAsyncAuthorized(basicAuthUserName, basicAuthPassword).await()
            else settingsService.fetchCompanySettingsAsync().await()
        } } finally {
            // Also when the awaiting coroutine is cancelled, so the next call fetches again.
            spiController.hide(progressIndicatorToken)
            isFetchingData = false
        }

        return when (result) {
            is FetchSettingsResult.Success -> {
                cachedResult = result.data
                result.data
            }
            is FetchSettingsResult.Error -> {
                fetchSettingsErrorSubject.onNext(result)
                emptyList()
            }
        }
    }

    fun onSaveInstanceState(outState: Bundle) {
        outState.putIntArray(NAVIGATION_PATH_KEY, settingsNavigationPath.toIntArray())
    }

    fun onRestoreInstanceState(savedInstanceState: Bundle) {
        // A bundle without the key yields an empty path; either way the list instance is replaced.
        mutableNavigationPath = savedInstanceState.getIntArray(NAVIGATION_PATH_KEY)?.toMutableList() ?: mutableListOf()
    }

    fun isAtLegalLevel(): Boolean {
        // For path [1], the level is `cachedResult[1].items`; it is legal when its first item is a
        // `ParentSettingsModel` whose original's items include a `PrivacySettingsModel`. No cache,
        // an empty level or another first item gives false.
        return cachedResult
                ?.traverseWith(settingsNavigationPath)
                ?.firstOrNull()
                ?.let {
                    (it as? ParentSettingsModel)
                            ?.original
                            ?.items
                            ?.filterIsInstance<PrivacySettingsModel>()
                            ?.isNotEmpty()
                            ?: false
                }
                ?: false
    }

    companion object {
        const val NAVIGATION_PATH_KEY = "settingsNavigationPath"
    }
}
