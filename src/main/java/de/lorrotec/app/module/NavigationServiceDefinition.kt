/*
 * Koin definition that exposes whatever the scope returns for MainNavigationService under the
 * NavigationService type, without building anything itself.
 */
package de.lorrotec.app.module

import de.lorrotec.base.navigation.MainNavigationService
import de.lorrotec.base.navigation.NavigationService

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object NavigationServiceDefinition : Function2<Scope, DefinitionParameters, NavigationService> {
	override fun invoke(scope: Scope, parametersHolder: DefinitionParameters): NavigationService {
		return scope.get<MainNavigationService>()
	}

}
