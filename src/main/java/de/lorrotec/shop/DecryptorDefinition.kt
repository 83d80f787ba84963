/*
 * Koin definition building a Decryptor from two scope-resolved dependencies plus the Context
 * captured when ShopModule created this definition object.
 */
package de.lorrotec.shop

import android.content.Context
import de.lorrotec.shop.authentication.Decryptor
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal class DecryptorDefinition(private val context: Context) :
    (Scope, DefinitionParameters) -> Decryptor {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): Decryptor =
        Decryptor(scope.get(), scope.get(), context)
}
