package de.lorrotec.base.http

import de.lorrotec.base.view.crosslink.UrlCategorizer
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends requests for the shop's hosts to the server that [Endpoints] names now, which a preview build may have
 * switched after the clients were made.
 */
class HostSelectionInterceptor(
    private val endpoints: Endpoints,
    private val urlCategorizer: UrlCategorizer
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val server = endpoints.serverUrl.toHttpUrlOrNull()
        if (server == null || !urlCategorizer.isEsHost(request.url.toUri())) {
            return chain.proceed(request)
        }
        val url = request.url.newBuilder().scheme(server.scheme).host(server.host).port(server.port).build()
        return chain.proceed(request.newBuilder().url(url).build())
    }
}
