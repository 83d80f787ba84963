package de.lorrotec.base.module

import de.cydenor.smartprogressindicator.SpiController
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object HttpClientSpiControllerDefinition: (Scope, DefinitionParameters) -> SpiController {
    override fun invoke(scope: Scope, it: DefinitionParameters): SpiController {
        // Each create() returns a new controller. Because this is registered as a single, the HTTP
        // client qualifier gets its own instance, separate from the web view and modal ones.
        val factory = scope.get<SpiController.Factory>(named(BaseModule.NAMED_SPI_CONTROLLER_FACTORY))
        return factory.create()
    }
}
