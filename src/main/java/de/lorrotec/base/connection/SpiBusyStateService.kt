/*
 * Merges the visibility of four progress-indicator observers into one busy flag. isLoading reads
 * the web view, HTTP and modal controllers directly. visibleLiveData is a lazily built
 * MediatorLiveData that listens to all four change streams and recomputes the flag on each change,
 * so its sources are registered once.
 */
package de.lorrotec.base.connection

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

import de.cydenor.smartprogressindicator.SpiObserver

class SpiBusyStateService(
        private val webViewLoadingController: SpiObserver,
        private val httpLoadingController: SpiObserver,
        private val connectivityController: SpiObserver,
        private val modalController: SpiObserver
) : BusyStateService {

    /**
     * Connectivity is not part of the busy state. A connectivity change only triggers a
     * re-emission.
     */
    override fun isLoading(): Boolean = this.webViewLoadingController.indicatorVisible || httpLoadingController.indicatorVisible
            || modalController.indicatorVisible

    /**
     * Observer on summarized SpiObservers
     */

    override val visibleLiveData: LiveData<Boolean> by lazy {
        // All sources write through the same setter, so the latest change from any of the four
        // decides the emitted value.
        MediatorLiveData<Boolean>().apply {
            addWebViewSource(this) { newValue -> value = newValue }
            addConnectionSource(this) { newValue -> value = newValue }
            addHttpClientSource(this) { newValue -> value = newValue }
            addModalSource(this) { newValue -> value = newValue }
        }
    }

    private fun addWebViewSource(mediatorLiveData: MediatorLiveData<Boolean>, callback: (Boolean) -> Unit) {
        mediatorLiveData.addSource(webViewLoadingController.indicatorVisibleChangeLiveData) {
            // A null value counts as not visible. The web view state is combined here with the
            // HTTP and modal states.
            callback(it == true || httpLoadingController.indicatorVisible || modalController.indicatorVisible)
        }
    }

    private fun addConnectionSource(mediatorLiveData: MediatorLiveData<Boolean>, callback: (Boolean) -> Unit) {
        // A connectivity change carries no busy value of its own, so the current flag from
        // isLoading is re-emitted.
        mediatorLiveData.addSource(connectivityController.indicatorVisibleChangeLiveData) {
            callback(isLoading())
        }
    }

    private fun addHttpClientSource(mediatorLiveData: MediatorLiveData<Boolean>, callback: (Boolean) -> Unit) {
        mediatorLiveData.addSource(httpLoadingController.indicatorVisibleChangeLiveData) {
            // The emitted HTTP value stands in for the HTTP controller's flag; e.g. HTTP emits
            // false while the web view is still visible, so true is emitted.
            callback(it == true || webViewLoadingController.indicatorVisible || modalController.indicatorVisible)
        }
    }

    private fun addModalSource(mediatorLiveData: MediatorLiveData<Boolean>, callback: (Boolean) -> Unit) {
        mediatorLiveData.addSource(modalController.indicatorVisibleChangeLiveData) {
            // True if the modal emitted true or any of the three busy controllers reports visible.
            callback(it == true || isLoading())
        }
    }
}
