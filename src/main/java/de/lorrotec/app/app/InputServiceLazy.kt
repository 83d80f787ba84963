/*
 * Supplies InputService to MainActivity as a Lazy, deferring the Koin activity-scope lookup until
 * the value is needed.
 */
package de.lorrotec.app.app

import de.lorrotec.base.webkit.InputService
import org.koin.androidx.scope.currentScope
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

fun MainActivity.inputService(
  qualifier: Qualifier? = null,
  parameters: ParametersDefinition? = null
): Lazy<InputService> = lazy { currentScope.get<InputService>(InputService::class, qualifier, parameters) }
