package de.lorrotec.base.webkit

import android.webkit.WebView

import androidx.lifecycle.LiveData

import de.lorrotec.base.view.viewmodel.WebViewModel

interface JsEventDispatcher {
    companion object {
        /**
         * Every post URL also passes isEvent, so test isPostEvent first.
         */
        fun isPostEvent(url: String) = url.startsWith("es-app://post=")

        fun isEvent(url: String) = url.startsWith("es-app://")
    }

    fun isBusy(): LiveData<Boolean>

    /**
     * A null screenId is still accepted and reaches the injected script as a JavaScript null.
     */
    fun registerAll(
        webView: WebView,
        viewModel: WebViewModel,
        screenId: Int?,
        supportsMenuEvent: Boolean = true,
    )

    fun registerZenDeskEvent(
        webView: WebView,
        viewModel: WebViewModel,
        screenId: Int?
    )

    fun tryCloseZenDeskWidget(
        webView: WebView?
    )

    fun dispatchBasketCount(
        webView: WebView,
        viewModel: WebViewModel
    )

    /**
     * availableAndVisible is checked before any script runs.
     */
    fun dispatchCurrentLogoUrl(
        webView: WebView,
        viewModel: WebViewModel,
        availableAndVisible: () -> Boolean
    )

    fun dispatchMenuVisibility(
        webView: WebView
    )

}
