/*
 * Koin definition building BasketDataService from two dependencies, each resolved from the scope
 * by its constructor parameter's type; parameters are ignored.
 */
package de.lorrotec.shop

import de.lorrotec.shop.api.BasketDataService
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object BasketDataServiceDefinition : (Scope, DefinitionParameters) -> BasketDataService {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): BasketDataService =
        BasketDataService(scope.get(), scope.get())
}
