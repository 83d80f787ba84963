/*
 * Builds an AccountViewModel for Koin from one dependency resolved by type in the scope and the
 * view model returned by parameters.sharedViewModel().
 */
package de.lorrotec.shop

import de.lorrotec.base.functions.sharedViewModel
import de.lorrotec.shop.view.profile.AccountViewModel

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object AccountViewModelFactory: Function2<Scope, DefinitionParameters, AccountViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters) = AccountViewModel(scope.get(), parameters.sharedViewModel())
}
