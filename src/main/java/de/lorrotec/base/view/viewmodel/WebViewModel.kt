/*
 * Web-screen view model that keeps the current page url across state save and restore under one
 * bundle key. It relays the web view's navigation, history, loading, logo, basket and menu events
 * to the SharedViewModel inherited from ESViewModel. Menu visibility also sets
 * JSZenDeskBridge.doNotShow, which decides whether widget events from the page may change the menu
 * later.
 */
package de.lorrotec.base.view.viewmodel

import android.os.Bundle

import de.lorrotec.base.view.crosslink.HistoryChangePayload
import de.lorrotec.base.view.shared.SharedViewModel
import de.lorrotec.base.webkit.JSZenDeskBridge

open class WebViewModel(sharedViewModel: SharedViewModel) : ESViewModel(sharedViewModel) {
    var url: String? = null

    open fun onSaveState(outState: Bundle) {
        outState.putString(WEBVIEW_STATE_URL_KEY, url)
    }

    open fun onRestoreState(inState: Bundle) {
        url = inState.getString(WEBVIEW_STATE_URL_KEY)
    }

    fun notifyWebViewWillNavigateBack(url: String) {
        sharedViewModel.notifyWebViewWillNavigateBack(url)
    }

    fun notifyWebViewWillNavigateForward(url: String) {
        sharedViewModel.notifyWebViewWillNavigateForward(url)
    }

    fun notifyWebviewDidUpdateHistoryAtForwardNavigation(payload: HistoryChangePayload) {
        sharedViewModel.notifyWebviewDidUpdateHistoryAtForwardNavigation(payload)
    }

    fun notifyWebViewHistoryCleared(screenId: Int) {
        sharedViewModel.notifyWebViewHistoryCleared(screenId)
    }

    fun handleLogoUrl(logoUrl: String?) {
        // A null logo url is dropped, so the shared model keeps its last value.
        if (logoUrl == null) return
        sharedViewModel.notifyLogoUrl(logoUrl)
    }

    fun handleBasketCount(basketCount: Int?) {
        if (basketCount == null) return
        sharedViewModel.notifyBasketCount(basketCount)
    }

    fun handleMenuVisibility(visible: Boolean, forUserLike: Boolean = false) {

        // doNotShow ends true only when visible and forUserLike are both false. For example,
        // handleMenuVisibility(false) blocks the bridge, while the bridge's own calls pass
        // forUserLike true and reset it to false.
        JSZenDeskBridge.doNotShow /** == should not show */= !(visible || forUserLike)
        sharedViewModel.notifyMenuVisibility(visible)

    }

    fun notifyWebViewFinishedLoading(screenId: Int, urls: List<String>) {
        sharedViewModel.notifyWebViewFinishedLoading(screenId, urls)
    }

    companion object {
        const val WEBVIEW_STATE_URL_KEY = "WEBVIEW_STATE_URL"
    }
}
