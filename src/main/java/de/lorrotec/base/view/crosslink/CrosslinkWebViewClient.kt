/*
 * Decides how the embedded web view handles each navigation and reports loading progress, errors
 * and history changes to a WebViewState. Request interception and override decisions go to an
 * optional CrosslinkInterceptor. If nothing overrides a navigation to the ES host, the client
 * cancels it and reloads the URL through loadUrlWithAppHeaders. It sets loadingOverride so that
 * the cancelled load's onPageFinished is skipped, and onPageStarted clears the flag. HTTP basic
 * auth is answered only on non-production endpoints, either from stored credentials or from a
 * dialog. Factory builds clients with a full, a restricted or no interceptor.
 */
package de.lorrotec.base.view.crosslink

import android.content.SharedPreferences
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.webkit.HttpAuthHandler
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.fragment.app.FragmentActivity

import de.lorrotec.base.authentication.BasicAuthDialog
import de.lorrotec.base.authentication.LoginService
import de.lorrotec.base.http.Endpoints
import de.lorrotec.base.view.crosslink.interceptor.CrosslinkInterceptor
import de.lorrotec.base.webkit.InputService
import de.lorrotec.base.webkit.JsEventDispatcher
import de.lorrotec.base.webkit.loadUrlWithAppHeaders

/**
 * A null crosslinkInterceptor makes every interceptor-based decision fall back to no interception
 * and no override.
 */
class CrosslinkWebViewClient(private val state: WebViewState,
                             private val urlCategorizer: UrlCategorizer,
                             private val sharedPreferences: SharedPreferences,
                             private val crosslinkInterceptor: CrosslinkInterceptor?,
                             private val inputService: InputService,
                             internal val loginService: LoginService,
                             private val endpoints: Endpoints) : WebViewClient() {

    // Set while a URL is reloaded with app headers; the page finish of the replaced load is ignored
    private var loadingOverride = false

    val isLoading: Boolean
        get() = state.isLoading()

    val inErrorState: Boolean
        get() = state.isInErrorState()

    override fun shouldInterceptRequest(view: WebView?,
                                        request: WebResourceRequest?): WebResourceResponse? {
        // Returning null lets the WebView fetch the resource itself.
        return crosslinkInterceptor?.shouldInterceptRequest(view, request)
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        // With no URL there is nothing to decide, so the WebView loads normally.
        url ?: return false

        return internalShouldOverrideUrlLoading(view, url) {
            crosslinkInterceptor?.shouldOverrideUrlLoading(view, url) == true
        }
    }

    override fun shouldOverrideUrlLoading(view: WebView?,
                                          request: WebResourceRequest?): Boolean {
        val url = request?.url.toString() ?: return false

        return internalShouldOverrideUrlLoading(view, url) {
            crosslinkInterceptor?.shouldOverrideUrlLoading(view, request) == true
        }
    }

    /**
     * The shouldOverride lambda runs once, before any state change, so every later step sees the
     * same decision.
     */
    private fun internalShouldOverrideUrlLoading(view: WebView?,
                                                 validUrl: String,
                                                 shouldOverride: () -> Boolean): Boolean {
        val overriding = shouldOverride()

        // Plain JS events skip the pan and keyboard hiding, but post events are treated like real
        // navigations.
        if (!JsEventDispatcher.isEvent(validUrl) || JsEventDispatcher.isPostEvent(validUrl)) {
            inputService.panWindow()
            inputService.hideKeyboard()
        }

        // The URL is recorded even when the navigation is overridden or reloaded below.
        state.loadingUrl = validUrl

        // Overridden URLs and custom redirects never reach the URL-changed callback.
        if (!overriding && !isCustomRedirect(validUrl)) {
            state.dispatchUrlChanged(validUrl)
        }

        // Example: an ES-host URL that is not an appointments URL, with the interceptor returning
        // false, sets loadingOverride. It reloads the URL with app headers and returns true so the
        // WebView drops its own load. loadingCanceled is not dispatched on this path.
        if (!overriding && !isUrlForAppointments(validUrl) && urlCategorizer.isEsHost(validUrl)) {
            loadingOverride = true
            (view as? CrosslinkWebView)?.loadUrlWithAppHeaders(validUrl)
            return true
        }

        // The WebView will not load an overridden URL, so the state is told that the load was
        // cancelled.
        if (overriding) {
            state.dispatchLoadingCanceled()
        }
        return overriding
    }

    private fun isUrlForAppointments(url: String): Boolean {
        return urlCategorizer.isAppointments(url)
    }

    private fun isCustomRedirect(url: String): Boolean {
        return urlCategorizer.categorize(url) == Category.Redirect
    }

    override fun onReceivedError(view: WebView?, errorCode: Int, description: String?,
                                 failingUrl: String?) {
        super.onReceivedError(view, errorCode, description, failingUrl)
        // The interceptor hears about the error only when the state reports true for this URL and
        // code.
        if (state.onReceivedError(failingUrl, errorCode)) {
            crosslinkInterceptor?.onReceivedError()
        }
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        // A new load has begun, so the finish of this load must be handled again.
        loadingOverride = false

        // This check reads the view's current URL, not the url parameter.
        view?.url?.let { url ->
            if (urlCategorizer.isEsHost(url)) {
                (view as? CrosslinkWebView)?.updateClientMultilanguageRedirect()
            }
        }

        super.onPageStarted(view, url, favicon)
        state.handleUrlLoading(url)
    }

    override fun onPageCommitVisible(view: WebView?, url: String?) {
        if (url != null && urlCategorizer.isEsHost(url)) {
            (view as? CrosslinkWebView)?.updateClientMultilanguageRedirect()
        }

        super.onPageCommitVisible(view, url)
        // The window becomes resizable again after panWindow ran for the navigation.
        inputService.resizableWindow()
        // Content is visible but may still be loading; the final call with maybeAjax = true comes
        // from handlePageFinished.
        state.handleLoadingPageMayHaveFinished(url, maybeAjax = false)
    }

    override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
        super.doUpdateVisitedHistory(view, url, isReload)
        // A null URL is not forwarded to the state.
        url ?: return
        state.dispatchHistoryChanged(url)
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)

        // This finish belongs to the load that was replaced by the header reload.
        if (loadingOverride) return

        view?.requestLayout()
        handlePageFinished(view, url)
    }

    // Retries until the page reports full progress
    private fun handlePageFinished(view: WebView?, url: String?) {
        // Progress is polled every 250 ms on the main looper. The state is notified only once
        // progress reaches 100.
        if (view == null || view.progress != 100) {
            Handler(Looper.getMainLooper()).postDelayed({ handlePageFinished(view, url) }, 250)
        } else {
            state.handleLoadingPageMayHaveFinished(url, maybeAjax = true)
        }
    }

    fun resetLoadingState() {
        // Sets the state's initialLoad flag back to true.
        this.state.initialLoad = true
    }

    fun willLoadUrl(url: String) {
        // Lets callers report a programmatic load through the same state call that onPageStarted
        // uses.
        state.handleUrlLoading(url)
    }

    override fun onReceivedHttpAuthRequest(webView: WebView, handler: HttpAuthHandler,
                                           host: String,
                                           realm: String) {
        // Credentials are supplied only when the endpoints are not production.
        if (!endpoints.isProductionUrl()) {
            val headerCredential = sharedPreferences.getString("basic_auth_header_confirmed", null)
            val passwordCredential = sharedPreferences.getString("basic_auth_password_confirmed",
                    null)

            // Both stored values must be present. If either one is missing, the user is asked
            // instead.
            if (headerCredential != null && passwordCredential != null) {
                handler.proceed(headerCredential, passwordCredential)
            } else {
                // The cast requires the web view's context to be a FragmentActivity, because the
                // dialog needs its fragment manager.
                val activity = webView.context as FragmentActivity
                // Submitting the dialog answers the challenge and checks authentication with the
                // entered header and password. Cancelling it cancels the request.
                BasicAuthDialog(submittedCallback = { header, password ->
                    handler.proceed(header, password)
                    loginService.checkIsAuthenticatedAsyncAuthorized(header, password)
                }, canceledCallback = {
                  handler.cancel()
                }).show(activity.supportFragmentManager, "basic_auth_dialog")
            }
        }
    }

    /**
     * Holds the shared dependencies. Each method creates a fresh WebViewState from the given
     * callbacks and differs only in the interceptor passed in.
     */
    class Factory(private val interceptorFactory: CrosslinkInterceptor.Factory,
                  private val webViewStateFactory: WebViewState.Factory,
                  private val sharedPreferences: SharedPreferences,
                  private val urlCategorizer: UrlCategorizer,
                  private val inputService: InputService,
                  private val loginService: LoginService,
                  private val endpoints: Endpoints) {
        /**
         * The interceptor is built for the given screenId.
         */
        fun withCrosslink(callbacks: WebViewState.Callbacks,
                          screenId: Int) =
                CrosslinkWebViewClient(webViewStateFactory.create(callbacks),
                        urlCategorizer,
                        sharedPreferences,
                        interceptorFactory.withCrosslink(screenId),
                        inputService, loginService,
                        endpoints)

        fun withRestrictedCrosslink(callbacks: WebViewState.Callbacks) =
                CrosslinkWebViewClient(webViewStateFactory.create(callbacks),
                        urlCategorizer,
                        sharedPreferences,
                        interceptorFactory.restrictedCrosslink(),
                        inputService, loginService,
                        endpoints)

        /**
         * With no interceptor, only the ES-host reload and the state handling apply.
         */
        fun noCrosslink(callbacks: WebViewState.Callbacks) =
                CrosslinkWebViewClient(webViewStateFactory.create(callbacks),
                        urlCategorizer,
                        sharedPreferences,
                        null,
                        inputService, loginService,
                        endpoints)
    }

    companion object {
        @JvmStatic
        val LOG_TAG = "CrosslinkWebViewClient"
    }
}
