package de.lorrotec.app.module

import de.lorrotec.app.transition.ChildTransitionService
import de.lorrotec.base.functions.parentTransitionService
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Child environment aware service for processing transitions; the parent service is a parameter.
 */
internal object ChildTransitionServiceDefinition : (Scope, DefinitionParameters) -> ChildTransitionService {
    override fun invoke(scope: Scope, params: DefinitionParameters): ChildTransitionService =
        ChildTransitionService(params.parentTransitionService(), scope.get())
}
