/*
 * Supplies Koin with the main coroutine dispatcher, typed as MainCoroutineDispatcher, through a
 * definition function that ignores its scope and parameters.
 */
package de.lorrotec.shop

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainCoroutineDispatcher
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Shop dependency-injection factory providing the main dispatcher.
 */
object ShopModuleMainDispatcher : Function2<Scope, DefinitionParameters, MainCoroutineDispatcher> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): MainCoroutineDispatcher {
        return Dispatchers.Main
    }
}
