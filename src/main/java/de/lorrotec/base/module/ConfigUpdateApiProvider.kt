/*
 * Supplies a ConfigUpdateApi to the dependency graph. Each call ignores the Koin scope and
 * parameters and returns a new FakeConfigUpdateApi.
 */
package de.lorrotec.base.module

import de.lorrotec.base.categorization.api.ConfigUpdateApi
import de.lorrotec.base.categorization.api.FakeConfigUpdateApi
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ConfigUpdateApiProvider : (Scope, DefinitionParameters) -> ConfigUpdateApi {
    override fun invoke(scope: Scope, parameterHolder: DefinitionParameters): ConfigUpdateApi =
        FakeConfigUpdateApi()
}
