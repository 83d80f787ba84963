/*
 * Koin definition that builds an AndroidCrypto from a fixed string plus two dependencies fetched
 * from the scope by type, ignoring the parameters.
 */
package de.lorrotec.shop

import de.lorrotec.shop.authentication.AndroidCrypto
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object AndroidCryptoDefinition : (Scope, DefinitionParameters) -> AndroidCrypto {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): AndroidCrypto =
        AndroidCrypto("esCredentialsAlias", scope.get(), scope.get())
}
