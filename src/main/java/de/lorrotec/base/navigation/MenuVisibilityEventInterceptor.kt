/*
 * Watches WebView URL loads for two exact navigation-wheel URLs; on a match it pushes true
 * (visible) or false (hidden) into the subject and returns true. Any other URL returns false, and
 * resource requests are never intercepted. Both overrides share the same two helpers.
 */
package de.lorrotec.base.navigation

import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView

import de.lorrotec.base.view.crosslink.interceptor.RequestInterceptor

import io.reactivex.subjects.PublishSubject

/**
 * [RequestInterceptor] that catches the navigation wheel visibility URLs sent by the web client and reports the visibility to [menuVisibilityChangedSubject].
 *
 * @param menuVisibilityChangedSubject the subject listening for menu state changes
 */
class MenuVisibilityEventInterceptor(private val menuVisibilityChangedSubject: PublishSubject<Boolean>) : RequestInterceptor {

    companion object {
        /**
         * Matching is exact, so a URL with a query string or a trailing slash is not a wheel
         * event.
         */
        const val URL_HIDDEN = "es-app://navigationWheelHidden"
        const val URL_VISIBLE = "es-app://navigationWheelVisible"
    }

    /**
     * Returning null lets every resource request go through unchanged.
     */
    override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
        return null
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        val url = request?.url?.toString()
        // The `also` block emits only after a match and leaves the returned match result as it is.
        return url.isWheelEvent()
                .also {
                    if (it) {
                        menuVisibilityChangedSubject.onNext(isWheelVisible(url))
                    }
                }
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        // A null url makes the safe call yield null, and `== true` turns that into false.
        return url?.isWheelEvent()
                .also {
                    if (it == true) {
                        menuVisibilityChangedSubject.onNext(isWheelVisible(url))
                    }
                } == true
    }

    private fun String?.isWheelEvent(): Boolean =
        this != null && (equals(URL_HIDDEN) || equals(URL_VISIBLE))

    /**
     * Any URL other than the visible one yields false, so this is only meaningful after
     * isWheelEvent has matched.
     */
    private fun isWheelVisible(url: String?): Boolean =
        url?.equals(URL_VISIBLE) == true
}
