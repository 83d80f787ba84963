package de.lorrotec.shop.crosslink

import android.content.SharedPreferences
import android.net.Uri
import android.os.Handler
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import de.lorrotec.base.http.Endpoints
import de.lorrotec.base.logger.Logger
import de.lorrotec.base.transition.TransitionResult
import de.lorrotec.base.transition.TransitionService
import de.lorrotec.base.view.crosslink.CrosslinkWebViewClient
import de.lorrotec.base.view.crosslink.interceptor.RequestInterceptor
import de.lorrotec.base.webkit.NativeRequestExecutor
import de.lorrotec.base.webkit.NativeResponse
import de.lorrotec.base.webkit.addBasicAuthHeaders
import de.lorrotec.base.webkit.addDefaultHeaders
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.net.URLDecoder

internal class PostEventInterceptor(
    private val mainDispatcher: MainCoroutineDispatcher,
    private val endpoints: Endpoints,
    private val transitionService: TransitionService,
    private val handler: Handler,
    private val nativeRequestExecutor: NativeRequestExecutor,
    private val loginInterceptor: LoginInterceptor,
    private val sharedPreferences: SharedPreferences,
) : RequestInterceptor {

    /**
     * Set before the coroutine launches and cleared as its last step. While it is true, both
     * overloads return true for every navigation, so the page cannot move on during a post.
     */
    private var isExecutingPostRequest = false

    override fun shouldOverrideUrlLoading(
        view: WebView?,
        request: WebResourceRequest?
    ): Boolean {
        // This check comes before the login interceptor, so login redirects are also suppressed
        // while a post is running.
        if (isExecutingPostRequest) return true
        if (loginInterceptor.shouldOverrideUrlLoading(view, request))
            return true
        // A request without a URL returns false, so the WebView loads it normally.
        return handlePostEvent(
            url = request?.url?.toString() ?: return false,
            view = view,
            webResourceRequest = request
        )
    }

    /**
     * Follows the same chain as the request-based overload, but there are no original request
     * headers to forward.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        if (isExecutingPostRequest) return true
        if (loginInterceptor.shouldOverrideUrlLoading(view, url))
            return true
        return handlePostEvent(
            url = url,
            view = view,
            webResourceRequest = null
        )
    }

    /**
     * Handles "es-app://post=" links whose URL-encoded JSON carries the form "action" and "payload".
     */
    private fun handlePostEvent(
        url: String?,
        view: WebView?,
        webResourceRequest: WebResourceRequest?
    ): Boolean {
        url ?: return false
        // Any other URL returns false, leaving it to the WebView.
        if (!url.startsWith("es-app://post=")) return false
        return try {
            val decoded = URLDecoder.decode(url.removePrefix("es-app://post="), "UTF-8")
            val postDataJson = JSONObject(decoded)
            val endpoint: String = postDataJson.getString("action")
            val formData: String = postDataJson.getString("payload")
            // An empty action posts to the current page URL. An action such as "/cart/add", with
            // no scheme and no host, becomes serverUrl + "/cart/add", with its leading slash
            // removed. An absolute URL is used as it stands.
            val postUrlBase = Uri.parse(endpoint).let { uri ->
                if (endpoint.isEmpty())
                    view!!.url!!
                else
                    if (uri.scheme == null && uri.host == null) {
                        return@let "${endpoints.serverUrl}/${uri.toString().removePrefix("/")}"
                    } else
                        uri.toString()
            }

            performPost(
                request = webResourceRequest,
                postUrl = postUrlBase,
                formData = formData,
                view = view,

            )
            true
        } catch (e: Throwable) {
            // Parse errors are logged and still return true, so a malformed post link is never
            // loaded by the WebView.
            Logger.e("PostEventInterceptor", e.toString())
            true
        }
    }

    private fun performPost(
        request: WebResourceRequest?,
        postUrl: String,
        formData: String,
        view: WebView?
    ) {
        isExecutingPostRequest = true
        GlobalScope.launch(mainDispatcher) {
            val isServerHost = isServerHost(postUrl)
            // The original request headers are reused only when posting to the server host.
            // Otherwise, and always on the string overload, a new map is used.
            val headers: MutableMap<String, String> =
                (if (isServerHost) request?.requestHeaders else null) ?: mutableMapOf()
            headers.addDefaultHeaders()
            // Basic auth headers are added only for a non-production server host, and only when
            // both the stored user name and password are present.
            if(!endpoints.isProductionUrl && isServerHost) {
                val basicAuthUserName = sharedPreferences.getString(
                    "basic_auth_header_confirmed",
                    null
                )
                val basicAuthPassword = sharedPreferences.getString(
                    "basic_auth_password_confirmed",
                    null
                )
                if(basicAuthUserName != null && basicAuthPassword != null)
                    headers.addBasicAuthHeaders(
                        userName = basicAuthUserName,
                        password = basicAuthPassword
                    )
            }
            val result = nativeRequestExecutor.postAsync(
                postUrl,
                headers,
                formData,
            ).await()

            if (result is NativeResponse.Post) {
                evaluatePostResponse(
                    view = view,
                    post = result,
                )
                // After the response is evaluated, the target URL is passed through the login
                // interceptor; its return value is ignored.
                loginInterceptor.shouldOverrideUrlLoading(view, result.targetUrl)
            } else if (result is NativeResponse.Error) {
                Logger.e(CrosslinkWebViewClient.LOG_TAG, result.exception.toString())
            }
            loginInterceptor.invalidate()
            isExecutingPostRequest = false
        }
    }

    /**
     * Hosts are compared case-insensitively. A URL without a host is treated as not belonging to
     * the server.
     */
    private fun isServerHost(url: String): Boolean {
        val host = Uri.parse(url).host ?: return false
        return host.equals(Uri.parse("${endpoints.serverUrl}").host, ignoreCase = true)
    }

    /**
     * If the transition service returns anything other than NoTransition, loading in the view is
     * stopped. Otherwise the HTML body is loaded, with the target URL as both base and history
     * URL, so relative links resolve against it. An unsuccessful response returns false and leaves
     * the view unchanged.
     */
    private suspend fun evaluatePostResponse(view: WebView?, post: NativeResponse.Post): Boolean {
        val response = post.httpResponse
        val targetUrl = post.targetUrl
        if (response.isSuccessful) {
            return if (transitionService.handleUrl(targetUrl) {
                    putBoolean("SCROLL_TO_TOP", true)
                }.let {
                    it != TransitionResult.NoTransition
                }) {
                // View calls are posted through the handler rather than made directly from the
                // coroutine.
                handler.post { view?.stopLoading() }
                return true
            } else {
                val html = post.htmlAsString()
                handler.post {
                    view?.loadDataWithBaseURL(targetUrl, html, "text/html", "UTF-8", targetUrl)
                }
                true
            }
        } else return false
    }

    /**
     * Resource requests are never replaced; only URL loading is intercepted.
     */
    override fun shouldInterceptRequest(
        view: WebView?,
        request: WebResourceRequest?
    ): WebResourceResponse? = null

}
