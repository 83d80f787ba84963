/*
 * Koin definition that assembles ShopAuthenticationService and exposes it under the
 * AuthenticationService type. It fetches nine collaborators from the scope by type and passes them
 * in along with the Android Context captured at construction. The caller's DefinitionParameters
 * are not used, and ShopModule registers this definition as a single, so the service is built
 * once.
 */
package de.lorrotec.shop

import android.content.Context
import android.content.SharedPreferences
import de.lorrotec.base.authentication.AuthenticationService
import de.lorrotec.base.authentication.CredentialStore
import de.lorrotec.base.authentication.LoginService
import de.lorrotec.base.connection.ConnectionService
import de.lorrotec.base.http.Endpoints
import de.lorrotec.base.view.crosslink.UrlCategorizer
import de.lorrotec.base.webkit.EsCookieHandler
import de.lorrotec.shop.authentication.ShopAuthenticationService
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.MainCoroutineDispatcher
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal class AuthenticationServiceDefinition(private val context: Context) :
    (Scope, DefinitionParameters) -> AuthenticationService {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): AuthenticationService {
        // The declared local types tell the reified scope.get() which binding to look up; without
        // them the type could not be inferred.
        val dispatcher: CoroutineDispatcher = scope.get()
        // MainCoroutineDispatcher is its own Koin key, distinct from CoroutineDispatcher, so this
        // lookup and the one above resolve separate definitions.
        val mainDispatcher: MainCoroutineDispatcher = scope.get()
        val credentialStore: CredentialStore = scope.get()
        val loginService: LoginService = scope.get()
        val cookieHandler: EsCookieHandler = scope.get()
        val connectionService: ConnectionService = scope.get()
        val urlCategorizer: UrlCategorizer = scope.get()
        val endpoints: Endpoints = scope.get()
        val preferences: SharedPreferences = scope.get()
        // Arguments are positional and follow a different order from the lookups above;
        // MainCoroutineDispatcher is a subclass of CoroutineDispatcher, so a swap between those
        // two might not be caught by the compiler.
        return ShopAuthenticationService(
            dispatcher,
            connectionService,
            loginService,
            credentialStore,
            cookieHandler,
            mainDispatcher,
            endpoints,
            preferences,
            context,
            urlCategorizer
        )
    }
}
