/*
 * Delegate for ApplicationObserver, fetched from the activity's Koin scope when the Lazy is first
 * read.
 */
package de.lorrotec.app.app

import org.koin.androidx.scope.currentScope
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/**
 * Each call creates a separate Lazy with its own deferred lookup.
 */
fun MainActivity.applicationObserver(
  qualifier: Qualifier? = null,
  parameters: ParametersDefinition? = null
): Lazy<ApplicationObserver> = lazy { currentScope.get<ApplicationObserver>(ApplicationObserver::class, qualifier, parameters) }
