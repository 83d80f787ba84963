/*
 * Gives the settings screen its state by delegating navigation, fetching and error streams to the
 * shared SettingsRootViewModel, which holds the navigation path and cached list. Fetched settings
 * are narrowed through that path, so push and pop calls decide which level a fetch returns.
 * Separately, a local SpiController drives the restart loading indicator, and its visibility
 * LiveData is inverted to hide the content while the indicator shows.
 */
package de.lorrotec.settings.view

import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations

import de.lorrotec.base.navigation.Screenable
import de.lorrotec.base.view.shared.SharedViewModel
import de.lorrotec.base.view.viewmodel.ESViewModel
import de.lorrotec.settings.service.FetchSettingsResult
import de.lorrotec.settings.service.SettingsModel
import de.cydenor.smartprogressindicator.IndicatorToken
import de.cydenor.smartprogressindicator.SpiController

import io.reactivex.Observable

class SettingsViewModel(
    sharedViewModel: SharedViewModel,
    private val settingsRootVm: SettingsRootViewModel
) : ESViewModel(sharedViewModel) {

    companion object {
        @JvmStatic
        val LOG_TAG = "SettingsViewModel"
    }

    /**
     * Stays empty here; the same token is handed to both refresh and hide, so both calls act on
     * one indicator.
     */
    private var token = IndicatorToken.empty()
    private val spiController = SpiController.Factory.default(1.5, 0.0)

    val restartLoadingLiveData: LiveData<Int>
        get() = spiController.indicatorVisibilityChangeLiveData

    // Content is hidden while the restart loading indicator is visible
    val contentVisibleLiveData: LiveData<Int> = Transformations.map(restartLoadingLiveData) { visibility ->
        if (visibility != null && visibility == View.VISIBLE) View.INVISIBLE else View.VISIBLE
    }

    val rightToolbarButtonObservable: Observable<Screenable>
        get() = sharedViewModel.rightToolbarButtonObservable

    /**
     * The path grows with addToNavigationPath and shrinks with removeFromNavigationPath, so root
     * level means every push has been popped.
     */
    val isAtRootLevel: Boolean get() = settingsRootVm.settingsNavigationPath.isEmpty()

    val settingsListNotCached: Boolean get() = settingsRootVm.settingsListNotCached

    val isFetching: Boolean get() = settingsRootVm.isFetching

    val fetchSettingsErrorObservable: Observable<FetchSettingsResult.Error>
        get() = settingsRootVm.fetchSettingsErrorObservable

    fun addToNavigationPath(childIndex: Int) =
        settingsRootVm.addToNavigationPath(childIndex)

    fun removeFromNavigationPath() =
        settingsRootVm.popFromNavigationPath()

    /**
     * Asks the root view model for the settings, with optional credentials that default to null,
     * then passes the result through traverseWith using the current navigation path.
     */
    suspend fun fetchSettingsModelList(
        withLoadingIndicator: Boolean,
        basicAuthUserName: String? = null,
        basicAuthPassword: String? = null
    ): List<SettingsModel> = settingsRootVm
        .fetchSettings(withLoadingIndicator, basicAuthUserName, basicAuthPassword)
        .traverseWith(settingsRootVm.settingsNavigationPath)

    /**
     * Making the indicator visible turns contentVisibleLiveData to INVISIBLE through the mapping
     * above.
     */
    fun showRestartLoadingIndicator() {
        spiController.refresh(token)
    }

    /**
     * Hiding the indicator makes contentVisibleLiveData VISIBLE again.
     */
    fun hideRestartLoadingIndicator() {
        spiController.hide(token)
    }
}
