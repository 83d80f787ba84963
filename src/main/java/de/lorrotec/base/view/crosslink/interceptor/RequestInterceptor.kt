package de.lorrotec.base.view.crosslink.interceptor

import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView

/**
 * CrosslinkInterceptor consults implementations in list order. A true from
 * shouldOverrideUrlLoading stops the chain, and a non-null response is served directly.
 */
interface RequestInterceptor {

    /**
     * Notifier that a new request follows
     */
    fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse?

    /**
     * This interceptor function tries to intercept a request and returns `true` if correctly handled
     * @param view
     * @param request
     * @return `true` if handled request
     */
    fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean

    /**
     * This interceptor function tries to intercept a request and returns `true` if correctly handled
     * @param view
     * @param url
     * @return `true` if handled request
     */
    fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean

}
