/*
 * Singleton JavaScript interface that turns the page widget's open/close events into menu
 * visibility for the matching screen while doNotShow is false. "open" hides the menu and any other
 * message shows it.
 */
package de.lorrotec.base.webkit

import android.webkit.JavascriptInterface

import de.lorrotec.base.view.viewmodel.WebViewModel

object JSZenDeskBridge {
    /**
     * Must be assigned before an event passes the guard; registerZenDeskEvent assigns it, and the
     * last registration wins.
     */
    lateinit var webViewModel: WebViewModel
    var currentScreen: Int = 0
    var doNotShow = false

    @JavascriptInterface
    fun onEvent(message: String, screenId: Int) {
        if (currentScreen == screenId && doNotShow.not() ) {
            webViewModel.handleMenuVisibility(visible = message != "open", forUserLike = true)
        }
    }
}
