/*
 * Runs WebView page requests through the app's OkHttp client instead of the WebView's own
 * networking, and shows a progress indicator through SpiController while each request is in
 * flight. POSTs run asynchronously on the injected dispatcher and return a Deferred holding either
 * a Post or an Error result. GETs run synchronously on the caller's thread and return a
 * WebResourceResponse, or null on failure. Each method refreshes its own token before the call and
 * schedules the hide on the main handler, whether the request succeeds or fails.
 */
package de.lorrotec.base.webkit

import android.os.Handler
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import de.lorrotec.base.functions.webViewResponse
import de.lorrotec.base.logger.Logger
import de.cydenor.smartprogressindicator.IndicatorToken
import de.cydenor.smartprogressindicator.SpiController
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Converts a request that would be made by the WebView into a request that is executed natively,
 * meaning it uses the http-client from the application.
 *
 * @param dispatcher is used to execute the request and read the response off the calling thread
 */
internal class NativeRequestExecutor(
    private val dispatcher: CoroutineDispatcher,
    private val mainHandler: Handler,
    private val httpClient: OkHttpClient,
    private val controller: SpiController,
) {

    /**
     * Each HTTP method has its own token, so POST and GET indicators are refreshed and hidden
     * independently.
     */
    private val postMethodToken = IndicatorToken.empty()
    private val getMethodToken = IndicatorToken.empty()

    @OptIn(DelicateCoroutinesApi::class)
    fun postAsync(url: String, headers: Map<String, String>, formData: String): Deferred<NativeResponse> {
        // GlobalScope ties the job to no lifecycle, so only cancelling the returned Deferred stops
        // it.
        return GlobalScope.async(dispatcher) {
            // display the progress indicator
            controller.refresh(postMethodToken)
            try {
                // create okhttp-client request
                val request: Request = Request.Builder()
                    .apply {
                        headers.forEach { addHeader(it.key, it.value) }
                    }
                    .url(url)
                    .post(formData.toRequestBody("application/x-www-form-urlencoded".toMediaTypeOrNull()))
                    .build()
                // execute() blocks until headers arrive, which is why it runs on the dispatcher;
                // the body stays unread here and is consumed later by
                // NativeResponse.Post.htmlAsString.
                val response = httpClient.newCall(request).execute()
                // OkHttp follows redirects by default, so response.request holds the final URL;
                // posting to /login and landing on /home gives targetUrlChanged = true, and a
                // normalised form such as an added trailing slash also counts as a change.
                val targetUrl = response.request.url.toUri().toString()
                val targetUrlChanged = targetUrl != url
                hideDelayedWith(postMethodToken)
                NativeResponse.Post(dispatcher, response, targetUrl, targetUrlChanged)
            } catch (e: Throwable) {
                // map exception to an error response
                Logger.e(NativeRequestExecutor::class.java.simpleName, e.toString())
                hideDelayedWith(postMethodToken)
                // The placeholder response has no data stream; the caught cause travels with it.
                NativeResponse.Error(WebResourceResponse("text/html", "UTF-8", null), e)
            }
        }
    }

    /**
     * Called as executor[request] and blocks the calling thread; a null request yields the URL
     * string "null", which Request.Builder rejects, so the catch returns null.
     */
    operator fun get(request: WebResourceRequest?): WebResourceResponse? {
        // display the progress indicator
        controller.refresh(getMethodToken)
        val url = request?.url.toString()
        val headers = request?.requestHeaders
        return try {
            // create okhttp-client request
            val httpRequest: Request = Request.Builder()
                .apply {
                    headers?.forEach { addHeader(it.key, it.value) }
                }
                .url(url)
                .get()
                .build()
            val clientResponse = httpClient.newCall(httpRequest).execute()
            // wrap the okhttp-response into a WebView response
            hideDelayedWith(getMethodToken)
            // The MIME type is fixed to text/html whatever Content-Type the server sends.
            clientResponse.webViewResponse(mimeType = "text/html")
        } catch (e: Exception) {
            hideDelayedWith(getMethodToken)
            Logger.e(NativeRequestExecutor::class.java.simpleName, e.toString())
            null
        }
    }

    /**
     * Hiding runs 500 ms later on the handler's thread, so the indicator stays visible briefly
     * even for fast requests.
     */
    private fun hideDelayedWith(token: IndicatorToken) {
        mainHandler.postDelayed({ controller.hide(token) }, 500L)
    }
}
