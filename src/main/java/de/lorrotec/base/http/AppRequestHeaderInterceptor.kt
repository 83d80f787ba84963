package de.lorrotec.base.http

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends the app's own User-Agent with every request.
 */
class AppRequestHeaderInterceptor(private val userAgentValue: String) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(chain.request().newBuilder().header("User-Agent", userAgentValue).build())
}
