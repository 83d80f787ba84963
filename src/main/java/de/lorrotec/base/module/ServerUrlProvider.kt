/*
 * Returns serverUrl from the scope's Endpoints on each call; RetrofitProvider builds its base URL
 * from the same property.
 */
package de.lorrotec.base.module

import de.lorrotec.base.http.Endpoints
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ServerUrlProvider : (Scope, DefinitionParameters) -> String {
    override fun invoke(scope: Scope, parameterHolder: DefinitionParameters): String =
        scope.get<Endpoints>().serverUrl
}
