/*
 * Creates ScreenTimeTrackingObserver with the constant 10 and one dependency from the Koin scope.
 */
package de.lorrotec.app.module

import de.lorrotec.app.app.ScreenTimeTrackingObserver
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Screen time tracking observer: sessions over 10 seconds are tracked.
 */
internal object ScreenTimeTrackingObserverDefinition : (Scope, DefinitionParameters) -> ScreenTimeTrackingObserver {
    /**
     * Lookup parameters are ignored, so the 10 cannot vary per call.
     */
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters): ScreenTimeTrackingObserver =
        ScreenTimeTrackingObserver(10, scope.get())
}
