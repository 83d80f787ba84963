/*
 * Creates a PostEventInterceptor from seven arguments. Six come from the scope, including the main
 * dispatcher and mainHandler, while the third comes from the caller's parameters.
 */
package de.lorrotec.shop

import de.lorrotec.shop.crosslink.PostEventInterceptor

import kotlinx.coroutines.MainCoroutineDispatcher

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object PostEventInterceptorFactory: Function2<Scope, DefinitionParameters, PostEventInterceptor> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters) = PostEventInterceptor(
        scope.get<MainCoroutineDispatcher>(),
        scope.get(),
        // the TransitionService is passed in as the first definition parameter
        parameters[0],
        scope.get(named("mainHandler")),
        scope.get(),
        scope.get(),
        scope.get()
    )
}
