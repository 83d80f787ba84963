/*
 * Resolves where a URL redirects by sending one HEAD request on the given dispatcher and turning
 * the response into a RedirectResult. A 301 or 302 with a Location header gives Found, any other
 * response gives None, and anything thrown gives Error.
 */
package de.lorrotec.app.deeplink

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

internal class HttpRedirectResolver(
    private val dispatcher: CoroutineDispatcher,
    private val httpClient: OkHttpClient
) : RedirectResolver {

    override suspend fun resolveAsync(url: String): RedirectResult = withContext(dispatcher) {
        return@withContext try {
            val request = Request.Builder()
                .head()
                .url(url)
                .build()

            val response = httpClient.newCall(request).execute()
            // A HEAD response has no body; its code and headers stay readable once it is closed.
            response.close()

            // Other redirect codes, such as 303, 307 or 308, fall through to None, as does a 301
            // or 302 without a Location header.
            if (response.code == 301 || response.code == 302) {
                val location = response.header("Location")
                if (location != null) {
                    return@withContext RedirectResult.Found(url = location, originalUrl = url)
                }
            }
            RedirectResult.None(url)
        } catch (t: Throwable) {
            RedirectResult.Error(url, t)
        }
    }
}
