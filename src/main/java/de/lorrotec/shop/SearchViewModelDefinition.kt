/*
 * Koin view-model definition that builds SearchViewModel from the shared view model taken out of
 * the caller's DefinitionParameters by sharedViewModel(), with no scope lookups.
 */
package de.lorrotec.shop

import de.lorrotec.base.functions.sharedViewModel
import de.lorrotec.shop.view.search.SearchViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object SearchViewModelDefinition : (Scope, DefinitionParameters) -> SearchViewModel {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): SearchViewModel =
        SearchViewModel(parameters.sharedViewModel())
}
