package de.lorrotec.app.module

import de.lorrotec.app.app.MainViewModel
import kotlinx.coroutines.MainCoroutineDispatcher
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

/**
 * View model of the main activity.
 */
internal object MainViewModelDefinition : (Scope, DefinitionParameters) -> MainViewModel {
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters): MainViewModel =
        // Unqualified arguments are resolved by type in constructor order. The transition
        // service argument must use the same name as the main transition service single.
        MainViewModel(
            scope.get<MainCoroutineDispatcher>(),
            scope.get(named("mainTransitionService")),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get()
        )
}
