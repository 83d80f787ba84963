package de.lorrotec.shop.crosslink

import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView

import de.lorrotec.base.view.crosslink.UrlCategorizer
import de.lorrotec.base.view.crosslink.interceptor.RequestInterceptor
import de.lorrotec.base.view.crosslink.interceptor.ReseteableInterceptor
import de.lorrotec.base.webkit.JsEventDispatcher
import de.lorrotec.base.webkit.NativeRequestExecutor

/**
 * If js navigates to 'es-app://back' goBack() on WebView
 */
internal class BackInterceptor(
    private val urlCategorizer: UrlCategorizer,
    private val nativeRequestExecutor: NativeRequestExecutor,
    private val jsEventDispatcher: JsEventDispatcher,
) : RequestInterceptor, ReseteableInterceptor {

    /**
     * Set only when goBack() is actually called; cleared by the first request that gets
     * intercepted, by any later shouldOverrideUrlLoading call, or by invalidate().
     */
    private var backNavigationTriggered = false

    override fun shouldInterceptRequest(
        view: WebView?,
        request: WebResourceRequest?,
    ): WebResourceResponse? {
        if (!backNavigationTriggered) return null // only right after a back navigation
        if (!(request?.isForMainFrame ?: false)) return null // allow only main frame requests
        if (request?.hasGesture() == true) return null  // ignore click related redirects
        if (request?.method != "GET") return null // allow only GET requests
        // Example: after a back step to an es host page, the reloaded main-frame GET goes to
        // nativeRequestExecutor, while a POST or a tap-initiated request passes to the WebView and
        // leaves the flag armed.
        if (!urlCategorizer.isEsHost(request.url.toString())) return null
        // Cleared before the fetch, so each back step sends at most one request through the native
        // path.
        backNavigationTriggered = false

        return nativeRequestExecutor.get(request)
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean =
        handleBackEvent(request?.url.toString(), view)

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean =
        handleBackEvent(url, view)

    private fun handleBackEvent(url: String?, view: WebView?): Boolean {
        if (backNavigationTriggered) backNavigationTriggered = false

        // Try close zendesk widget
        jsEventDispatcher.tryCloseZenDeskWidget(view)

        return when (url) {
            "es-app://back" -> {
                if (view?.canGoBack() == true) {
                    backNavigationTriggered = true
                    view.goBack()
                }

                // True is returned even when there is no history, so the WebView never tries to
                // load the custom scheme itself.
                true
            }

            else -> false
        }
    }

    override fun invalidate() {
        backNavigationTriggered = false
    }
}
