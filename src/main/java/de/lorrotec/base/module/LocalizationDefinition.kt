/*
 * Provides a Localization backed by shared preferences. The SharedPreferences instance comes from
 * the scope, while the Context is fixed when this definition is constructed rather than looked up
 * per resolution.
 */
package de.lorrotec.base.module

import android.content.Context
import android.content.SharedPreferences
import de.lorrotec.base.localization.Localization
import de.lorrotec.base.localization.SharedPreferencesLocalization
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal class LocalizationDefinition(private val appContext: Context) : Function2<Scope, DefinitionParameters, Localization> {

    override fun invoke(
        scope: Scope,
        definition: DefinitionParameters
    ): Localization {
        val sharedPreferences: SharedPreferences = scope.get()
        return SharedPreferencesLocalization(appContext, sharedPreferences)
    }
}
