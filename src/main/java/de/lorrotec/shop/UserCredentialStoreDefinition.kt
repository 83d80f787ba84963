/*
 * Koin definition building UserCredentialStore from two scope-resolved dependencies; registered as
 * a factory, so every lookup yields a new instance.
 */
package de.lorrotec.shop

import de.lorrotec.shop.authentication.UserCredentialStore
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object UserCredentialStoreDefinition : (Scope, DefinitionParameters) -> UserCredentialStore {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): UserCredentialStore =
        UserCredentialStore(scope.get(), scope.get())
}
