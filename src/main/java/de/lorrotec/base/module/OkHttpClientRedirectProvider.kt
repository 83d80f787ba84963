/*
 * Builds an OkHttpClient without a cookie jar that follows HTTP and HTTPS redirects and caches
 * responses on disk. Its timeouts and interceptor order match the other client providers. The
 * host-selection interceptor and the named logging network interceptor are taken from the scope.
 */
package de.lorrotec.base.module

import de.lorrotec.base.http.AppRequestHeaderInterceptor
import de.lorrotec.base.http.HostSelectionInterceptor
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal class OkHttpClientRedirectProvider(
    private val userAgent: String
) : (Scope, DefinitionParameters) -> OkHttpClient {
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters): OkHttpClient {
        // The size is 5 * 1024 * 1024 = 5,242,880 bytes (5 MiB), a quarter of each cookie client's
        // 20 MiB cache.
        val cacheSize: Long = 5 * 1024 * 1024
        // login_http sits under the Android context's cache directory, next to but apart from the
        // shop_http and webkit_http caches, so no two clients share cache files.
        val myCache = Cache(File(scope.androidContext().cacheDir, "login_http"), cacheSize)
        val hostSelectionInterceptor = scope.get<HostSelectionInterceptor>()

        return OkHttpClient.Builder()
            .connectTimeout(15L, TimeUnit.SECONDS)
            .readTimeout(20L, TimeUnit.SECONDS)
            .writeTimeout(20L, TimeUnit.SECONDS)
            .addInterceptor(hostSelectionInterceptor)
            .addNetworkInterceptor(AppRequestHeaderInterceptor(userAgentValue = userAgent))
            .addNetworkInterceptor(scope.get<Interceptor>(named(BaseModule.NAMED_LOGGING_NETWORK_INTERCEPTOR)))
            .followRedirects(true)
            .followSslRedirects(true)
            .cache(myCache)
            .build()
    }
}
