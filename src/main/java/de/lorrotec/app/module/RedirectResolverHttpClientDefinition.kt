/*
 * Provides an OkHttp client that hands 3xx responses, with their Location header, back to the
 * caller instead of following them.
 */
package de.lorrotec.app.module

import okhttp3.OkHttpClient
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * OkHttp client without following redirects.
 */
internal object RedirectResolverHttpClientDefinition : (Scope, DefinitionParameters) -> OkHttpClient {
    /**
     * A new client with default settings, carrying no interceptors; it follows no redirects,
     * whether or not they switch protocol.
     */
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters): OkHttpClient =
        OkHttpClient().newBuilder()
            .followRedirects(false)
            .followSslRedirects(false)
            .build()
}
