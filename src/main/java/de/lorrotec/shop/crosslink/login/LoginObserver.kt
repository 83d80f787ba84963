/*
 * Observers inspect a URL with the previous result and can reset state.
 */
package de.lorrotec.shop.crosslink.login

import android.webkit.WebView

interface LoginObserver {
    fun handleRequest(url: String, view: WebView?, previous: ObserverResult?): ObserverResult?
    fun invalidate()
}
