/*
 * Builds the MainTransitionService from one dependency that the Koin scope resolves by type.
 */
package de.lorrotec.app.module

import de.lorrotec.app.transition.MainTransitionService
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Parent environment aware service for processing transitions.
 */
internal object MainTransitionServiceDefinition : (Scope, DefinitionParameters) -> MainTransitionService {
    /**
     * Lookup parameters are ignored; the child definition instead reads its parent from them.
     */
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters): MainTransitionService =
        MainTransitionService(scope.get())
}
