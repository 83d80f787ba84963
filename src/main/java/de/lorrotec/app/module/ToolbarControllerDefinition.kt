/*
 * Builds the ToolbarController as an ActivityToolbarController, taking navigation and the toolbar
 * view from AppModule and the transition, overlay, connection, endpoint, input, settings and
 * crosslink-history services from the Koin scope.
 */
package de.lorrotec.app.module

import de.lorrotec.app.header.ActivityToolbarController
import de.lorrotec.app.navigation.CrosslinkHistory
import de.lorrotec.base.connection.ConnectionService
import de.lorrotec.base.connection.OverlayController
import de.lorrotec.base.http.Endpoints
import de.lorrotec.base.navigation.ToolbarController
import de.lorrotec.base.transition.TransitionService
import de.lorrotec.base.webkit.InputService
import de.lorrotec.basics.settings.BasicsSettings
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ToolbarControllerDefinition : (Scope, DefinitionParameters) -> ToolbarController {
    /**
     * AppModule.navigationService and AppModule.toolbar are read at resolution time, so both must
     * be set before the first lookup, and each scope lookup fails if its service is unregistered.
     */
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters): ToolbarController =
        ActivityToolbarController(
            AppModule.navigationService,
            scope.get<TransitionService>(),
            scope.get<OverlayController>(),
            scope.get<ConnectionService>(),
            scope.get<Endpoints>(),
            scope.get<InputService>(),
            scope.get<BasicsSettings>(),
            scope.get<CrosslinkHistory>(),
            AppModule.toolbar,//header
        )
}
