/*
 * Returns the view model already held by AppModule.activity instead of creating one, so lookups
 * share that activity's instance and the activity must be set first.
 */
package de.lorrotec.app.module

import de.lorrotec.base.view.shared.SharedViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object SharedViewModelDefinition : (Scope, DefinitionParameters) -> SharedViewModel {
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters): SharedViewModel =
        AppModule.activity.viewModel
}
