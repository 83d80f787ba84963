package de.lorrotec.app.app

import de.lorrotec.base.navigation.ToolbarController
import org.koin.androidx.scope.currentScope
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/**
 * Defers the Koin scope lookup of ToolbarController until MainActivity first reads the returned
 * Lazy.
 */
fun MainActivity.toolbarController(
  qualifier: Qualifier? = null,
  parameters: ParametersDefinition? = null
): Lazy<ToolbarController> = lazy { currentScope.get<ToolbarController>(ToolbarController::class, qualifier, parameters) }
