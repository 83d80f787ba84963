/*
 * Koin definition that exposes CryptedUserCredentialStore as the CredentialStore type, passing
 * three dependencies looked up in the scope by their constructor parameter types.
 */
package de.lorrotec.shop

import de.lorrotec.base.authentication.CredentialStore
import de.lorrotec.shop.authentication.CryptedUserCredentialStore
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object CredentialStoreDefinition : (Scope, DefinitionParameters) -> CredentialStore {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): CredentialStore =
        CryptedUserCredentialStore(scope.get(), scope.get(), scope.get())
}
