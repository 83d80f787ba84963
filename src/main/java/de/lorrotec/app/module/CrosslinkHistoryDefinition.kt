/*
 * Supplies a new, empty CrosslinkHistory each time Koin invokes it, ignoring both the scope and
 * any definition parameters.
 */
package de.lorrotec.app.module

import de.lorrotec.app.navigation.CrosslinkHistory
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object CrosslinkHistoryDefinition : (Scope, DefinitionParameters) -> CrosslinkHistory {
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters): CrosslinkHistory =
        CrosslinkHistory()
}
