/*
 * Creates a standalone SpiController through SpiController.Factory.default with both arguments set
 * to 1.0, bypassing the named factory single.
 */
package de.lorrotec.base.module

import de.cydenor.smartprogressindicator.SpiController
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object DefaultSpiControllerDefinition: (Scope, DefinitionParameters) -> SpiController {
    override fun invoke(scope: Scope, it: DefinitionParameters): SpiController {
        return SpiController.Factory.default(1.0, 1.0)
    }
}
