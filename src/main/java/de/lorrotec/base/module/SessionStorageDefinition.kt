/*
 * Returns a new WebkitSessionStorage as the SessionStorage on each call, needing nothing from the
 * scope or the definition parameters.
 */
package de.lorrotec.base.module

import de.lorrotec.base.webkit.SessionStorage
import de.lorrotec.base.webkit.WebkitSessionStorage
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object SessionStorageDefinition : Function2<Scope, DefinitionParameters, SessionStorage> {

    override fun invoke(scope: Scope, definition: DefinitionParameters): SessionStorage {
        return WebkitSessionStorage()
    }
}
