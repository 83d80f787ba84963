package de.lorrotec.base.module

import de.cydenor.smartprogressindicator.SpiController

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Koin definition for the [SpiController.Factory].
 */
internal val SpiControllerFactoryDefinition: Scope.(DefinitionParameters) -> SpiController.Factory = {
    SpiController.Factory(0.25, 0.0)
}
