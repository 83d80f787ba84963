/*
 * Resolves the shared CookieManager and SessionStorage from the scope and wraps both in
 * WebkitCookieManagerProxy. Anything asking for an EsCookieHandler therefore gets the proxy, not
 * the raw WebKit cookie manager.
 */
package de.lorrotec.base.module

import android.webkit.CookieManager
import de.lorrotec.base.webkit.EsCookieHandler
import de.lorrotec.base.webkit.SessionStorage
import de.lorrotec.base.webkit.WebkitCookieManagerProxy
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object EsCookieHandlerDefinition : Function2<Scope, DefinitionParameters, EsCookieHandler> {

    override fun invoke(scope: Scope, definition: DefinitionParameters): EsCookieHandler {
        val cookieManager: CookieManager = scope.get()
        val sessionStorage: SessionStorage = scope.get()
        return WebkitCookieManagerProxy(cookieManager, sessionStorage)
    }
}
