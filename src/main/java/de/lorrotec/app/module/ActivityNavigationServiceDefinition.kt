/*
 * Koin definition that builds an ActivityNavigationService from the activity's support fragment
 * manager and the container view id, plus two dependencies taken from the scope.
 */
package de.lorrotec.app.module

import de.lorrotec.app.R
import de.lorrotec.app.navigation.ActivityNavigationService

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

object ActivityNavigationServiceDefinition : Function2<Scope, DefinitionParameters, ActivityNavigationService> {
	override fun invoke(scope: Scope, parametersHolder: DefinitionParameters): ActivityNavigationService {
		// The third argument is looked up by the rxMainThread qualifier, and the fourth by its
		// type alone.
		return ActivityNavigationService(
			AppModule.activity.supportFragmentManager,
			R.id.container,
			scope.get(named("rxMainThread")),
			scope.get()
		)
	}

}
