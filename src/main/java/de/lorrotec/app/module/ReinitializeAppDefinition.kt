package de.lorrotec.app.module

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Callback for reinitializing the app (ESApp.reinit) with a new server URL.
 */
internal class ReinitializeAppDefinition(private val reinitializeApp: (String) -> Unit) :
    (Scope, DefinitionParameters) -> (String) -> Unit {
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters): (String) -> Unit = reinitializeApp
}
