/*
 * Builds FirebaseSettings from the context given at construction and one value resolved from the
 * scope.
 */
package de.lorrotec.app.module

import android.content.Context
import de.lorrotec.app.analytics.FirebaseSettings
import de.lorrotec.base.analytics.AnalyticsSettings
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Firebase analytics settings.
 */
internal class AnalyticsSettingsDefinition(private val context: Context) : (Scope, DefinitionParameters) -> AnalyticsSettings {
    /**
     * Lookup parameters are ignored; the second argument is found by its expected type.
     */
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters): AnalyticsSettings =
        FirebaseSettings(context, scope.get())
}
