/*
 * Turns the combined busy state into overlay visibility plus side signals for the UI.
 * overlayLiveData maps each busy value through handleValueChanged, which also pushes the
 * no-connection flag to the content LiveData and a blur event to the Rx subject, so these effects
 * run only while overlayLiveData is observed. Visibility depends on the active screen and whether
 * it needs connectivity. handleOverlayVisibility is a separate, caller-driven path that writes the
 * visibility LiveData.
 */
package de.lorrotec.base.connection

import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations

import de.lorrotec.base.navigation.MainNavigationService

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

open class SpiOverlayService(
        private val navigationService: MainNavigationService,
        private val connectionService: ConnectionService,
        private val busyStateService: BusyStateService) : OverlayService {

    private val onUpdateOverlayContent = MutableLiveData<Boolean>()
    private val onUpdateOverlayVisibility = MutableLiveData<Boolean>()

    private val onDelayedUpdateBlur: PublishSubject<Unit> = PublishSubject.create()


    private fun isLoading(): Boolean = busyStateService.isLoading()

    private fun getConnectionAvailable(): Boolean = connectionService.isConnected()

    override val overlayLiveData: LiveData<Int> by lazy {
        Transformations.map(busyStateService.visibleLiveData) {
            if (handleValueChanged(it)) View.VISIBLE else View.INVISIBLE
        }
    }

    override val onUpdateOverlayContentLiveData: LiveData<Boolean> get() = onUpdateOverlayContent

    override val onUpdateOverlayVisibilityLiveData: LiveData<Boolean> get() = onUpdateOverlayVisibility

    override val onDelayedUpdateBlurObservable: Observable<Unit> get() = onDelayedUpdateBlur

    private fun handleValueChanged(loading: Boolean): Boolean {
        val noConnection = !getConnectionAvailable()
        // Written only on change; the LiveData starts empty, so the first call always sets it.
        if(onUpdateOverlayContent.value != noConnection) onUpdateOverlayContent.value = noConnection

        val overlayShouldBeVisible = overlayShouldBeVisible(loading, noConnection)
        // A blur event is pushed on every evaluation that shows the overlay while offline.
        if (overlayShouldBeVisible && noConnection) onDelayedUpdateBlur.onNext(Unit)

        return overlayShouldBeVisible
    }

    private fun overlayShouldBeVisible(loading: Boolean, noConnection: Boolean): Boolean {
        val activeScreen = navigationService.getActiveScreen()
        // Without a usable active screen, being offline alone shows the overlay; otherwise offline
        // counts only if the screen needs connectivity, e.g. idle, offline and not required gives
        // false.
        return if (activeScreen == null || activeScreen.id == -1) {
            loading || noConnection
        } else {
            val requiresConnectivity = navigationService.currentScreenRequiresConnectivity()
            loading || (noConnection && requiresConnectivity)
        }
    }

    override fun handleOverlayVisibility() {
        val activeScreen = navigationService.getActiveScreen()
        if (activeScreen != null && activeScreen.id != -1) {
            val loading = isLoading()
            val connectionAvailable = getConnectionAvailable()
            val requiresConnection = navigationService.currentScreenRequiresConnectivity()
            // Written only when offline and idle; in all other cases the last value stays.
            if (!connectionAvailable && (!loading)) {
                onUpdateOverlayVisibility.value = requiresConnection
            }
        }
    }
}
