/*
 * Koin view-model definition creating ShopViewModel from the shared view model taken out of the
 * caller's DefinitionParameters.
 */
package de.lorrotec.shop

import de.lorrotec.base.functions.sharedViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ShopViewModelDefinition : (Scope, DefinitionParameters) -> ShopViewModel {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): ShopViewModel =
        ShopViewModel(parameters.sharedViewModel())
}
