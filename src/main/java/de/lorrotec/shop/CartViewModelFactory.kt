/*
 * Creates a CartViewModel whose single dependency is the shared view model taken from the
 * definition parameters; nothing is resolved from the scope.
 */
package de.lorrotec.shop

import de.lorrotec.base.functions.sharedViewModel

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object CartViewModelFactory: Function2<Scope, DefinitionParameters, CartViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters) = CartViewModel(parameters.sharedViewModel())
}
