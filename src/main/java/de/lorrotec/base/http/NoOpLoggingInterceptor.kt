package de.lorrotec.base.http

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Logs nothing: the network logging of builds that are not previews.
 */
class NoOpLoggingInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response = chain.proceed(chain.request())
}
