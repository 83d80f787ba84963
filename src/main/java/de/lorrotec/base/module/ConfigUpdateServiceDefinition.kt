/*
 * Builds a ConfigUpdateService for Koin by taking a coroutine dispatcher and a ConfigUpdateApi
 * from the given scope and pairing them with the scope's Android context. The definition
 * parameters are never read.
 */
package de.lorrotec.base.module

import de.lorrotec.base.categorization.api.ConfigUpdateApi
import de.lorrotec.base.categorization.api.ConfigUpdateService
import kotlinx.coroutines.CoroutineDispatcher
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ConfigUpdateServiceDefinition : Function2<Scope, DefinitionParameters, ConfigUpdateService> {

    override fun invoke(scope: Scope, definition: DefinitionParameters): ConfigUpdateService {
        val dispatcher: CoroutineDispatcher = scope.get()
        val api: ConfigUpdateApi = scope.get()
        return ConfigUpdateService(scope.androidContext(), dispatcher, api)
    }
}
