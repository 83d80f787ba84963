/*
 * Creates a BackInterceptor for Koin. All three constructor arguments are resolved by type from
 * the scope, and the definition parameters are ignored.
 */
package de.lorrotec.shop

import de.lorrotec.shop.crosslink.BackInterceptor

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object BackInterceptorFactory: Function2<Scope, DefinitionParameters, BackInterceptor> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters) = BackInterceptor(scope.get(), scope.get(), scope.get())
}
