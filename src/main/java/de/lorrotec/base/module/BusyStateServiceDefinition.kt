/*
 * Builds the busy-state service by resolving the four named SpiControllers and passing them, typed
 * as SpiObserver, to SpiBusyStateService. All four are singles, so every service this factory
 * returns watches the same controllers.
 */
package de.lorrotec.base.module

import de.lorrotec.base.connection.BusyStateService
import de.lorrotec.base.connection.SpiBusyStateService
import de.cydenor.smartprogressindicator.SpiController
import de.cydenor.smartprogressindicator.SpiObserver
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

object BusyStateServiceDefinition : (Scope, DefinitionParameters) -> BusyStateService {
    override fun invoke(scope: Scope, it: DefinitionParameters): BusyStateService {
        // The SpiObserver type narrows each controller, so SpiBusyStateService receives only the
        // observing side.
        val webViewSpiController: SpiObserver =  scope.get<SpiController>(qualifier = named(
            BaseModule.NAMED_WEBVIEW_SPI_CONTROLLER))
        val httpClientSpiController: SpiObserver =  scope.get<SpiController>(qualifier = named(
            BaseModule.NAMED_HTTP_CLIENT_SPI_CONTROLLER))
        val connectivitySpiController: SpiObserver =  scope.get<SpiController>(qualifier = named(
            BaseModule.NAMED_CONNECTIVITY_SPI_CONTROLLER))
        val modalSpiController: SpiObserver =  scope.get<SpiController>(qualifier = named(
            BaseModule.NAMED_MODAL_SPI_CONTROLLER)
        )
        // The argument order must match the SpiBusyStateService constructor: web view, HTTP
        // client, connectivity, modal.
        return SpiBusyStateService(webViewSpiController, httpClientSpiController, connectivitySpiController, modalSpiController)
    }
}
