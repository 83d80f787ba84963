/*
 * Decides, for a WebView on the screen given by screenId, whether a navigation is taken over or
 * left to the WebView, and forwards resource requests to a list of wrapped interceptors. Each
 * navigation runs a fixed chain. Redirect URLs and URLs that must stay in the WebView return false
 * at once. Otherwise the wrapped interceptors are asked in list order, and the transition service
 * is asked only if none of them takes the URL. An unhandled navigation or a loading error resets
 * every wrapped interceptor that is also a ReseteableInterceptor.
 */
package de.lorrotec.base.view.crosslink.interceptor

import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView

import de.lorrotec.base.transition.TransitionResult
import de.lorrotec.base.transition.TransitionService
import de.lorrotec.base.view.crosslink.Category
import de.lorrotec.base.view.crosslink.UrlCategorizer
import de.lorrotec.meta.BASKET_SCREEN_ID

class CrosslinkInterceptor(
    private val screenId: Int,
    private val urlCategorizer: UrlCategorizer,
    private val transitionService: TransitionService?,
    private val interceptors: List<RequestInterceptor>? = null
): RequestInterceptor {


    /**
     * Asks the wrapped interceptors in list order and returns the first non-null response, so
     * later interceptors are not asked. A null or empty list gives null.
     */
    override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
        interceptors?.forEach {
            val response = it.shouldInterceptRequest(view, request)
            if (response != null) {
                return response
            }
        }
        return null
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        // A null request passes the text "null" on as the URL, because Kotlin's nullable toString
        // is used here.
        return internalShouldOverrideUrlLoading(view, request?.url.toString()) { interceptRequest(view, request) }
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        // A null URL is reported as not handled without asking the categorizer, the interceptors
        // or the transition service.
        val validUrl = url ?: return false
        return internalShouldOverrideUrlLoading(view, validUrl) { interceptRequest(view, validUrl) }
    }

    private fun internalShouldOverrideUrlLoading(
        view: WebView?,
        validUrl: String,
        onIntercept: () -> Boolean
    ): Boolean {
        // _1: Is WebView redirect URL? default: returns false
        if (isRedirect(validUrl)) return false

        // _2: Should stay in WebView? default: returns false
        if (shouldStayInWebView(view?.url, validUrl)) return false

        // _3: Interceptor interception
        val hasInterceptedRequest = onIntercept()
        if (hasInterceptedRequest) return true

        // _4: Intercept with transition service
        val transitionResult = this.transitionService?.handleUrl(validUrl, screenId)
        val isHandled = transitionResult == TransitionResult.Handled
        // Resetting here keeps interceptor state from carrying over once this URL is left
        // unhandled.
        if (!isHandled) {
            // Invalidate interceptors
            invalidate()
        }
        return isHandled
    }

    private fun isRedirect(validUrl: String): Boolean {
        return urlCategorizer.categorize(validUrl) == Category.Redirect
    }

    private fun shouldStayInWebView(webViewUrl: String?, validUrl: String): Boolean {
        // Without a current page URL, neither stay rule below applies.
        webViewUrl ?: return false // return in case of initial start

        // return when it's an app link
        if (validUrl.startsWith("es-app://")) return false

        // return false when email app should be started
        if (validUrl.startsWith("mailto:")) return false

        // These three prefixes are checked before categorizing. Such URLs therefore always go on
        // to the interceptors and the transition service, even from the basket or a payment page.
        if (validUrl.startsWith("https://gutschein")) return false

        // The payment checks look at the page currently shown, not at the target URL.
        val isFromPaypal = urlCategorizer.isPayPal(webViewUrl)
        val isFromPayOne = urlCategorizer.isPayOne(webViewUrl)
        val isFromPostfinance = urlCategorizer.isPostFinance(webViewUrl)

        val category = urlCategorizer.categorize(validUrl)
        val validUrlIsNotInsideBounds =
            listOf(Category.External, Category.Foreign, Category.ForeignCrosslink, Category.Unknown).contains(category)

        // stay when on the basket screen and the url is outside of app scope
        if (screenId == BASKET_SCREEN_ID && validUrlIsNotInsideBounds) {
            return true
        }
        // Example: the current page is a PayPal page and the target categorizes as External, so
        // true is returned and the caller reports the URL as not handled.
        if ((isFromPaypal || isFromPayOne || isFromPostfinance) && validUrlIsNotInsideBounds) {
            return true
        }
        return false
    }

    private fun interceptRequest(view: WebView?, url: String): Boolean {
        var result = false
        // takeWhile on a List is eager and stops at the first interceptor returning true. For [A,
        // B, C] with B taking the URL, C is never asked. The list it builds is discarded; only
        // result matters.
        interceptors?.takeWhile {
            val validResult = it.shouldOverrideUrlLoading(view, url)
            if (validResult) result = true
            !validResult
        }
        return result
    }

    /**
     * This is the same first-wins scan, passing the request object through unchanged.
     */
    private fun interceptRequest(view: WebView?, request: WebResourceRequest?): Boolean {
        var result = false
        interceptors?.takeWhile {
            val validResult = it.shouldOverrideUrlLoading(view, request)
            if (validResult) result = true
            !validResult
        }
        return result
    }

    /**
     * Only interceptors that also implement ReseteableInterceptor are reset; the others are
     * skipped.
     */
    fun invalidate() {
        interceptors
            ?.mapNotNull { it as? ReseteableInterceptor }
            ?.forEach { it.invalidate() }
    }

    fun onReceivedError() {
        invalidate()
    }

    /**
     * Every instance built by one Factory gets the same interceptor list reference, so reseteable
     * interceptor state is shared between those instances.
     */
    class Factory(
        private val transitionService: TransitionService?,
        private val urlCategorizer: UrlCategorizer,
        private val interceptors: List<RequestInterceptor>? = null
    ) {

        fun withCrosslink(screenId: Int): CrosslinkInterceptor {
            return CrosslinkInterceptor(
                screenId = screenId,
                urlCategorizer = urlCategorizer,
                transitionService = transitionService,
                interceptors = interceptors
            )
        }

        /**
         * A screenId of -1 never matches the basket screen. Without a transition service, every URL no
         * interceptor takes stays in the WebView and resets the interceptors.
         */
        fun restrictedCrosslink(): CrosslinkInterceptor {
            return CrosslinkInterceptor(
                screenId = -1,
                urlCategorizer = urlCategorizer,
                transitionService = null,
                interceptors = interceptors
            )
        }
    }

}
