/*
 * Koin definition that supplies a SoftAppRestart as the AppRestart, combining the main coroutine
 * dispatcher, AppModule's navigation service and activity, and four dependencies resolved by type
 * from the scope.
 */
package de.lorrotec.app.module

import de.lorrotec.app.localization.AppRestart
import de.lorrotec.app.localization.SoftAppRestart

import kotlinx.coroutines.MainCoroutineDispatcher

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object AppRestartDefinition : Function2<Scope, DefinitionParameters, AppRestart> {
	override fun invoke(scope: Scope, parametersHolder: DefinitionParameters): AppRestart {

		return SoftAppRestart(
			scope.get<MainCoroutineDispatcher>(),
			AppModule.navigationService,
			scope.get(),
			AppModule.activity,
			scope.get(),
			scope.get(),
			scope.get()
		)
	}

}
