package de.lorrotec.app.app

import de.lorrotec.base.connection.OverlayController
import org.koin.androidx.scope.currentScope
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/**
 * Resolves OverlayController lazily from the MainActivity's Koin scope, so creation waits for
 * first access.
 */
fun MainActivity.overlayController(
  qualifier: Qualifier? = null,
  parameters: ParametersDefinition? = null
): Lazy<OverlayController> = lazy { currentScope.get<OverlayController>(OverlayController::class, qualifier, parameters) }
