/*
 * Koin definition that exposes the MainTransitionService registered under the
 * mainTransitionService qualifier as the TransitionService type.
 */
package de.lorrotec.app.module

import de.lorrotec.app.transition.MainTransitionService
import de.lorrotec.base.transition.TransitionService

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

object TransitionServiceDefinition : Function2<Scope, DefinitionParameters, TransitionService> {
	override fun invoke(scope: Scope, parametersHolder: DefinitionParameters): TransitionService {
		// This qualifier must match the name used where MainTransitionService is declared, or Koin
		// finds no definition for the lookup.
		return scope.get<MainTransitionService>(named("mainTransitionService"))
	}

}
