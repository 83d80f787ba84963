package de.lorrotec.base.module

import de.lorrotec.base.BuildConfig
import de.lorrotec.base.http.NoOpLoggingInterceptor

import okhttp3.Interceptor
import okhttp3.logging.HttpLoggingInterceptor

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Koin definition for a [Interceptor] which either:
 * + [BuildConfig.IS_PREVIEW] = false: is a [NoOpLoggingInterceptor]
 * + [BuildConfig.IS_PREVIEW] = true: is a [HttpLoggingInterceptor]
 */
internal val LoggingInterceptorDefinition: Scope.(DefinitionParameters) -> Interceptor = {
    when (BuildConfig.IS_PREVIEW) {
        false -> NoOpLoggingInterceptor()
        true  -> HttpLoggingInterceptor().apply {
            // HEADERS logs request and response lines with their headers but never bodies, so
            // preview builds show the traffic without dumping payloads.
            level = HttpLoggingInterceptor.Level.HEADERS
        }
    }
}
