/*
 * Koin definition returning the default SharedPreferences for the captured Context; ShopModule
 * registers it as a factory, so getDefaultSharedPreferences runs on every lookup.
 */
package de.lorrotec.shop

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal class SharedPreferencesDefinition(private val context: Context) :
    (Scope, DefinitionParameters) -> SharedPreferences {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): SharedPreferences =
        PreferenceManager.getDefaultSharedPreferences(context)
}
