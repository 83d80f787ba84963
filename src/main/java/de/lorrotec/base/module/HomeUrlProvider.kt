/*
 * Returns homeUrl from the scope's Endpoints each time it is invoked, so it reflects Endpoints at
 * lookup time.
 */
package de.lorrotec.base.module

import de.lorrotec.base.http.Endpoints
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object HomeUrlProvider : (Scope, DefinitionParameters) -> String {
    override fun invoke(scope: Scope, parameterHolder: DefinitionParameters): String =
        scope.get<Endpoints>().homeUrl
}
