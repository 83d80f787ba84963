/*
 * Koin definition building an Encryptor from two scope-resolved dependencies plus the Context
 * captured when ShopModule created this definition object.
 */
package de.lorrotec.shop

import android.content.Context
import de.lorrotec.shop.authentication.Encryptor
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal class EncryptorDefinition(private val context: Context) :
    (Scope, DefinitionParameters) -> Encryptor {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): Encryptor =
        Encryptor(scope.get(), scope.get(), context)
}
