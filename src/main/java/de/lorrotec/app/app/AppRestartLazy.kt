/*
 * Lazily resolves AppRestart from the MainActivity's Koin scope, so the lookup happens only when
 * the value is first read.
 */
package de.lorrotec.app.app

import de.lorrotec.app.localization.AppRestart
import org.koin.androidx.scope.currentScope
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/**
 * The qualifier and parameters are passed straight to the Koin lookup.
 */
fun MainActivity.appRestart(
  qualifier: Qualifier? = null,
  parameters: ParametersDefinition? = null
): Lazy<AppRestart> = lazy { currentScope.get<AppRestart>(AppRestart::class, qualifier, parameters) }
