/*
 * Builds an OkHttpClient with no cookie jar and no cache that returns redirect responses instead
 * of following them. It uses a 15-second connect timeout and 20-second read and write timeouts.
 * The host-selection interceptor runs first, then the user-agent header and logging interceptors
 * at network level.
 */
package de.lorrotec.base.module

import de.lorrotec.base.http.AppRequestHeaderInterceptor
import de.lorrotec.base.http.HostSelectionInterceptor
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal class OkHttpClientNoRedirectProvider(
    private val userAgent: String
) : (Scope, DefinitionParameters) -> OkHttpClient {
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters): OkHttpClient {
        val hostSelectionInterceptor = scope.get<HostSelectionInterceptor>()

        // With no cookieJar set, OkHttp falls back to CookieJar.NO_COOKIES. With no cache() call,
        // no response is stored.
        return OkHttpClient.Builder()
            .connectTimeout(15L, TimeUnit.SECONDS)
            .readTimeout(20L, TimeUnit.SECONDS)
            .writeTimeout(20L, TimeUnit.SECONDS)
            .addInterceptor(hostSelectionInterceptor)
            .addNetworkInterceptor(AppRequestHeaderInterceptor(userAgentValue = userAgent))
            .addNetworkInterceptor(scope.get<Interceptor>(named(BaseModule.NAMED_LOGGING_NETWORK_INTERCEPTOR)))
            .followRedirects(false)
            .followSslRedirects(false)
            .build()
    }
}
