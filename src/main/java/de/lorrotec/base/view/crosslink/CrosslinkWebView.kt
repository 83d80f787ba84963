/*
 * A WebView subclass that reads a crosslink mode and a screen id from XML attributes and, once
 * configure runs, installs the matching client, a JavaScript bridge and a chrome client. Each load
 * first checks for an in-app review trigger and notifies the client. On shop hosts it then writes
 * the language state into local storage before the platform load starts. Back navigation skips
 * history entries that the categorizer marks as inactive language, and it publishes the target
 * screen id and URL on willNavigateBackObservable before moving.
 */
package de.lorrotec.base.view.crosslink

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebBackForwardList
import android.webkit.WebHistoryItem
import android.webkit.WebSettings
import android.webkit.WebView
import de.lorrotec.base.R
import de.lorrotec.base.functions.isInlineHtml
import de.lorrotec.base.functions.isRobolectric
import de.lorrotec.base.functions.resolveUserAgent
import de.lorrotec.base.localization.Localization
import de.lorrotec.base.rating.RatingService
import de.lorrotec.base.webkit.JSZenDeskBridge
import de.lorrotec.base.webkit.loadUrlWithAppHeaders
import de.lorrotec.meta.SHOP_SCREEN_ID
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import java.net.URI
import java.util.Locale
import org.koin.core.KoinComponent

open class CrosslinkWebView : WebView, KoinComponent {

    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs) {
        // Under Robolectric the styled attributes are not read, and the view always gets ALL with
        // SHOP_SCREEN_ID.
        if (!isRobolectric()) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CrosslinkWebView)
            // The stored attribute integer is used as an index into values(), so the XML enum
            // values must follow the declaration order of CrosslinkType.
            crosslinkType = CrosslinkType.values()[
                typedArray?.getInt(
                    R.styleable.CrosslinkWebView_crosslinkType,
                    CrosslinkType.ALL.value
                ) ?: CrosslinkType.ALL.value
            ]
            screenId = typedArray?.getInt(
                R.styleable.CrosslinkWebView_screenId, -1
            ) ?: -1

            // A screen id of -1 means no id was configured, and full crosslinking cannot work
            // without one.
            if (crosslinkType.all() && screenId == -1) {
                throw IllegalStateException(
                    "Each Crosslink WebView needs a relation to a single screen, when crosslinking is fully activated! Configure the webview in xml with app:screenId=\"<id>\""
                )
            }

            typedArray?.recycle()
        } else {
            crosslinkType = CrosslinkType.ALL
            screenId = SHOP_SCREEN_ID
        }

        updateClientMultilanguageRedirect()
    }

    /**
     * Resolved lazily from the Koin root scope on first access.
     */
    private val categorizer: UrlCategorizer by getKoin().rootScope.inject()

    // Injected Values

    private var crossLinkWebViewClient: CrosslinkWebViewClient? = null
    private var localization: Localization? = null
    private var appRatingService: RatingService? = null

    val screenId: Int

    var crosslinkType: CrosslinkType = CrosslinkType.ALL
        private set

    /**
     * As a PublishSubject, it gives subscribers only the back navigations that happen after they
     * subscribe.
     */
    private val willNavigateBackSubject = PublishSubject.create<Pair<Int, String>>()
    val willNavigateBackObservable: Observable<Pair<Int, String>>
        get() = willNavigateBackSubject

    val isLoading: Boolean
        get() = crossLinkWebViewClient?.isLoading == true

    val inErrorState: Boolean
        get() = crossLinkWebViewClient?.inErrorState == true

    /**
     * This only changes the stored mode; the client already built by configure keeps its mode
     * until configure is called again.
     */
    fun updateCrosslinkType(crosslinkType: CrosslinkType) {
        if (crosslinkType.all() && screenId == -1) {
            throw RuntimeException(
                "Crosslinking cannot be enabled if no screen id is provided!"
            )
        }

        this.crosslinkType = crosslinkType
    }

    fun configure(
        fileUploadSupport: CrosslinkWebChromeClient,
        webViewClientFactory: CrosslinkWebViewClient.Factory,
        callbacks: WebViewState.Callbacks,
        localization: Localization,
        appRatingService: RatingService? = null
    ) {
        this.localization = localization
        this.appRatingService = appRatingService

        applySettings()

        // The client factory is chosen from the mode current at this call.
        crossLinkWebViewClient = when (crosslinkType) {
            CrosslinkType.NONE ->
                webViewClientFactory.noCrosslink(callbacks)
            CrosslinkType.RESTRICTED ->
                webViewClientFactory.withRestrictedCrosslink(callbacks)
            CrosslinkType.ALL ->
                webViewClientFactory.withCrosslink(callbacks, screenId)
        }
        webViewClient = crossLinkWebViewClient as CrosslinkWebViewClient

        addJavascriptInterface(JSZenDeskBridge, "JSZenDeskBridge")
        webChromeClient = fileUploadSupport
    }

    fun triggerInAppReview(@Suppress("SameParameterValue") key: String) {
        appRatingService?.inAppReview(key)
    }

    /**
     * Matching is by suffix, so a URL without the trailing slash or with a query does not trigger
     * the review.
     */
    private fun checkInAppReview(url: String) {
        val shouldTrigger = listOf(
            "arbeitskleidung/",
            "workwear-safetywear/",
            "vetements-de-travail/"
        ).any { url.endsWith(it) }

        if (shouldTrigger) {
            triggerInAppReview("IN_APP_REVIEW_SHOP_DISPLAYED")
        }
    }

    /**
     * Review check and client notification run first; the platform load runs in the callback, so
     * the storage write finishes before navigation begins.
     */
    override fun loadUrl(url: String, additionalHttpHeaders: Map<String, String>) {
        checkInAppReview(url)
        crossLinkWebViewClient?.willLoadUrl(url)

        updateClientMultilanguageRedirect { super.loadUrl(url, additionalHttpHeaders) }
    }

    override fun canGoBack(): Boolean {
        val webViewHistory: WebBackForwardList = copyBackForwardList()

        // First history entry -> default behaviour
        return if (webViewHistory.currentIndex == 0) {
            super.canGoBack()
        } else {
            val backPage: WebHistoryItem? =
                webViewHistory.getItemAtIndex(webViewHistory.currentIndex - 1)

            val backPageUrl = backPage?.originalUrl ?: return false

            // Example: history [A, B, A] at index 2 with B in an inactive language gives false,
            // because going back would only land on A again.
            if (categorizer.isInactiveLanguage(backPageUrl)) {
                // Check if page before back page contains the same url as the current one -> if so there is nothing to go back to
                val pageBeforeBackPageIndex = webViewHistory.currentIndex - 2

                if (pageBeforeBackPageIndex >= 0) {
                    val pageBeforeBackPage = webViewHistory.getItemAtIndex(pageBeforeBackPageIndex)
                    pageBeforeBackPage?.originalUrl != url
                } else {
                    false // Nothing to go back
                }
            } else {
                super.canGoBack()
            }
        }
    }

    /**
     * Example: history [X, B, C] at index 2 with B inactive emits X and moves two steps back,
     * skipping B.
     */
    override fun goBack() {

        val webViewHistory: WebBackForwardList = copyBackForwardList()

        val backPage: WebHistoryItem? =
            webViewHistory.getItemAtIndex(webViewHistory.currentIndex - 1)

        // At index 0 the lookup at -1 yields null, so the method returns without emitting or
        // moving.
        val backPageUrl = backPage?.originalUrl ?: return

        if (categorizer.isInactiveLanguage(backPageUrl)) {
            val pageBeforeBackPageIndex = webViewHistory.currentIndex - 2

            if (pageBeforeBackPageIndex >= 0) {
                // There was a page further back, skip the page in the inactive language
                val pageBeforeBackPageUrl = webViewHistory.getItemAtIndex(pageBeforeBackPageIndex).originalUrl
                willNavigateBackSubject.onNext(screenId to pageBeforeBackPageUrl)

                super.goBackOrForward(-2)
                return
            }
        }

        willNavigateBackSubject.onNext(screenId to backPageUrl)

        super.goBack()
    }

    fun dispatchGoBack() {
        evaluateJavascript(
            """(function() {
    window.location.href= "es-app://back"
})()"""
        ) {}
    }

    private fun applySettings() {
        settings.userAgentString = context.resolveUserAgent()
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.setSupportZoom(true)
        settings.loadsImagesAutomatically = true
        settings.setSupportMultipleWindows(false)

        // LOAD_DEFAULT lets the HTTP cache headers decide between cached and network content.
        settings.cacheMode = WebSettings.LOAD_DEFAULT
    }

    /**
     * Writes the multilanguage state into the shop's local storage, then invokes [callback].
     */
    internal fun updateClientMultilanguageRedirect(callback: (() -> Unit)? = null) {
        // Until configure sets localization, this returns here without invoking callback.
        val localization = localization ?: return

        val url = url
        // With no page loaded yet, there is no shop storage to write to, so the callback runs at
        // once.
        if (url == null) {
            callback?.invoke()
            return
        }

        if (categorizer.isEsHost(url)) {
            // Example: country "de" and language "en" store "en" under the key "DE_mlState".
            val country = localization.country.uppercase(Locale.ROOT)
            val stateValue = localization.language

            evaluateJavascript(
                """
            (function() {
                window.localStorage.setItem('${country}_mlState', '$stateValue'); 
            })()
        """.trimIndent()
            ) {
                // The callback waits for the script to finish so the stored state is in place
                // first.
                callback?.invoke()
            }
        } else {
            callback?.invoke()
        }
    }

    override fun destroy() {
        // The blank page goes through the single-argument platform loadUrl, which does not run the
        // overridden review and redirect steps.
        loadUrl("about:blank")
        crossLinkWebViewClient = null
        super.destroy()
        removeAllViews()
    }

    /**
     * Returns true only when a new load was started, and false when the view already shows
     * targetUrl.
     */
    open fun loadIfUrlIsDifferent(targetUrl: String): Boolean {
        return if (url != targetUrl) {
            loadUrlWithAppHeaders(targetUrl)
            true
        } else {
            false
        }
    }

    override fun reload() {
        // Inline HTML is never reloaded, because reloading it would fetch its content as a URL.
        val invokeOriginalReload = originalUrl != null && !originalUrl!!.isInlineHtml()
        val invokeReload = url != null && !url!!.isInlineHtml()

        if (!invokeOriginalReload && !invokeReload) {
            return
        }

        // The current url is preferred over originalUrl; instead of the platform reload, a fresh
        // load with the app headers is started.
        if (invokeReload) {
            loadUrlWithAppHeaders(url)
        } else if (invokeOriginalReload) {
            loadUrlWithAppHeaders(originalUrl)
        }
    }

    fun resetForInitialLoad() {
        crossLinkWebViewClient?.resetLoadingState()
    }

    fun isEsHost(uri: URI): Boolean = categorizer.isEsHost(uri)

    fun getUrlWithoutSubcategory(url: String?): String? {
        return if (url != null && categorizer.isPrivacyUrlWithSubcategory(url)) {
            // Everything from the first '#' onward is cut, so ".../privacy#cookies" becomes
            // ".../privacy"; other URLs and null pass through unchanged.
            url.substring(0, url.indexOf("#"))
        } else {
            url
        }
    }
}
