/*
 * Models the outcome of a natively executed POST: Post keeps the unread OkHttp response plus
 * redirect information, and Error keeps a placeholder WebResourceResponse with its cause.
 */
package de.lorrotec.base.webkit

import android.webkit.WebResourceResponse
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import okhttp3.Response
import java.io.ByteArrayInputStream
import java.nio.charset.Charset

internal sealed class NativeResponse {
    data class Post(
        val dispatcher: CoroutineDispatcher,
        val httpResponse: Response,
        val targetUrl: String,
        val targetUrlChanged: Boolean,
    ) : NativeResponse() {

        /**
         * Builds a blank full-height page from a fixed string, independent of httpResponse.
         */
        fun emptyWebResourceResponse(): WebResourceResponse {
            val value = "<html style='height:100%;'></html>"
            return WebResourceResponse(
                "text/html",
                "UTF-8",
                ByteArrayInputStream(value.toByteArray(Charset.forName("UTF-8"))),
            )
        }

        /**
         * string() blocks and consumes the body, so it runs on the dispatcher and works only once;
         * a missing body gives an empty string.
         */
        suspend fun htmlAsString(): String = withContext(dispatcher) { httpResponse.body?.string().orEmpty() }
    }

    data class Error(
        val response: WebResourceResponse?,
        val exception: Throwable,
    ) : NativeResponse()
}
