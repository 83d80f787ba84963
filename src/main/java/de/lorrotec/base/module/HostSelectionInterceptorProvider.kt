/*
 * Creates a HostSelectionInterceptor from the scope's Endpoints and UrlCategorizer. The OkHttp
 * client providers fetch it from the scope and add it as their application interceptor, so both
 * dependencies must resolve first.
 */
package de.lorrotec.base.module

import de.lorrotec.base.http.Endpoints
import de.lorrotec.base.http.HostSelectionInterceptor
import de.lorrotec.base.view.crosslink.UrlCategorizer
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object HostSelectionInterceptorProvider : (Scope, DefinitionParameters) -> HostSelectionInterceptor {
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters): HostSelectionInterceptor =
        HostSelectionInterceptor(
            endpoints = scope.get<Endpoints>(),
            urlCategorizer = scope.get<UrlCategorizer>()
        )
}
