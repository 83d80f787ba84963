/*
 * Creates a BasketChangedInterceptor whose only argument comes from the scope under the qualifier
 * basketChangedSubject.
 */
package de.lorrotec.shop

import de.lorrotec.shop.crosslink.BasketChangedInterceptor

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object BasketChangedInterceptorFactory: Function2<Scope, DefinitionParameters, BasketChangedInterceptor> {
    /**
     * Only a definition registered under that exact name can satisfy this lookup, and Koin throws
     * if none exists.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters) = BasketChangedInterceptor(scope.get(named("basketChangedSubject")))
}
