/*
 * Koin definition that returns a SpiOverlayService as the OverlayService, built from AppModule's
 * navigation service and two dependencies resolved by type from the scope.
 */
package de.lorrotec.app.module

import de.lorrotec.base.connection.OverlayService
import de.lorrotec.base.connection.SpiOverlayService

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object OverlayServiceDefinition : Function2<Scope, DefinitionParameters, OverlayService> {
	override fun invoke(scope: Scope, parametersHolder: DefinitionParameters): OverlayService {
		return SpiOverlayService(
			AppModule.navigationService,
			scope.get(),
			scope.get()
		)
	}

}
