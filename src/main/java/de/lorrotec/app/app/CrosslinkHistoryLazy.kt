/*
 * Gives MainActivity a Lazy CrosslinkHistory that Koin resolves from the activity scope on first
 * use, not at declaration.
 */
package de.lorrotec.app.app

import de.lorrotec.app.navigation.CrosslinkHistory
import org.koin.androidx.scope.currentScope
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

fun MainActivity.crosslinkHistory(
  qualifier: Qualifier? = null,
  parameters: ParametersDefinition? = null
): Lazy<CrosslinkHistory> = lazy { currentScope.get<CrosslinkHistory>(CrosslinkHistory::class, qualifier, parameters) }
