/*
 * Supplies Koin with the coroutine dispatcher for IO work through a definition function that
 * ignores its scope and parameters.
 */
package de.lorrotec.shop

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Shop dependency-injection factory providing the IO dispatcher.
 */
object ShopModuleIoDispatcher : Function2<Scope, DefinitionParameters, CoroutineDispatcher> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): CoroutineDispatcher {
        // Returns the shared IO dispatcher object, so every resolution gets the same instance.
        return Dispatchers.IO
    }
}
