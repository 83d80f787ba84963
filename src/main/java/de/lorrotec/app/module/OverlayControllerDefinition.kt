/*
 * Supplies the OverlayController as a BlurViewController built from the main activity's handler
 * and the overlay container and blur view held in AppModule, taking nothing from the Koin scope.
 */
package de.lorrotec.app.module

import de.lorrotec.app.app.MainActivity
import de.lorrotec.base.connection.BlurViewController
import de.lorrotec.base.connection.OverlayController
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object OverlayControllerDefinition : (Scope, DefinitionParameters) -> OverlayController {
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters): OverlayController =
        BlurViewController(
            MainActivity.handler,
            AppModule.overlayContainer,
            AppModule.blurView,
        )
}
