/*
 * Creates ApplicationSettings from a single dependency taken from the Koin scope.
 */
package de.lorrotec.app.module

import de.lorrotec.app.app.ApplicationSettings
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Application settings service.
 */
internal object ApplicationSettingsDefinition : (Scope, DefinitionParameters) -> ApplicationSettings {
    /**
     * Lookup parameters are unused; each call builds a new instance.
     */
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters): ApplicationSettings =
        ApplicationSettings(scope.get())
}
