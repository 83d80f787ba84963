/*
 * Hands out the process-wide WebKit CookieManager. The scope and parameters go unread, so every
 * call returns that same instance.
 */
package de.lorrotec.base.module

import android.webkit.CookieManager
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object CookieManagerDefinition : Function2<Scope, DefinitionParameters, CookieManager> {

    override fun invoke(scope: Scope, definition: DefinitionParameters): CookieManager {
        return CookieManager.getInstance()
    }
}
