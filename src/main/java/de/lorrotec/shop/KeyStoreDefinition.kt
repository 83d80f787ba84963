/*
 * Koin definition opening the AndroidKeyStore provider; load(null) must run before the KeyStore
 * can be queried.
 */
package de.lorrotec.shop

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import java.security.KeyStore

internal object KeyStoreDefinition : (Scope, DefinitionParameters) -> KeyStore {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): KeyStore =
        KeyStore.getInstance("AndroidKeyStore").apply { load(null) }
}
