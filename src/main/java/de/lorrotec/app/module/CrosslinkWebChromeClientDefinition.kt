/*
 * Koin definition that hands the activity held by AppModule to a new CrosslinkWebChromeClient and
 * uses nothing from the scope or the parameters.
 */
package de.lorrotec.app.module

import de.lorrotec.base.view.crosslink.CrosslinkWebChromeClient

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object CrosslinkWebChromeClientDefinition : Function2<Scope, DefinitionParameters, CrosslinkWebChromeClient> {
	override fun invoke(scope: Scope, parametersHolder: DefinitionParameters): CrosslinkWebChromeClient {
		return CrosslinkWebChromeClient(AppModule.activity)
	}

}
