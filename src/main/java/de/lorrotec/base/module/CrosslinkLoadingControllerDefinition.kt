/*
 * Builds a CrosslinkLoadingController around an SpiController that the caller supplies as a
 * parameter, not one resolved from the container.
 */
package de.lorrotec.base.module

import de.lorrotec.base.view.crosslink.CrosslinkLoadingController
import de.cydenor.smartprogressindicator.SpiController
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object CrosslinkLoadingControllerDefinition:
    (Scope, DefinitionParameters) -> CrosslinkLoadingController  {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): CrosslinkLoadingController {
        // The first parameter is required; CrosslinkWebViewControllerDefinition passes the web
        // view controller here.
        val spiController: SpiController = parameters.component1()
        return CrosslinkLoadingController(
            spiController
        )
    }
}
