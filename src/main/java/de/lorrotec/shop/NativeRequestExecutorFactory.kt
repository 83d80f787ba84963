/*
 * Builds the NativeRequestExecutor from one dependency resolved by type and three named
 * definitions: mainHandler, webkitHttpClient and httpClientSpiController.
 */
package de.lorrotec.shop

import de.lorrotec.base.webkit.NativeRequestExecutor

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object NativeRequestExecutorFactory: Function2<Scope, DefinitionParameters, NativeRequestExecutor> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): NativeRequestExecutor
        = NativeRequestExecutor(scope.get(), scope.get(named("mainHandler")), scope.get(named("webkitHttpClient")), scope.get(named("httpClientSpiController")))
}
