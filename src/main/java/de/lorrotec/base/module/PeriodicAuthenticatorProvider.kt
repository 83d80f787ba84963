/*
 * Builds the PeriodicAuthenticator as a PeriodicAuthentication. It is wired to a main-looper
 * Handler plus the main coroutine dispatcher, AuthenticationService, Endpoints, SharedPreferences
 * and UrlCategorizer from the scope. The application Context passed at construction is handed
 * through unchanged. The repeat interval is BaseModule.AUTOMATIC_LOGIN_INTERVAL_IN_MINUTES.
 */
package de.lorrotec.base.module

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import de.lorrotec.base.authentication.AuthenticationService
import de.lorrotec.base.authentication.PeriodicAuthentication
import de.lorrotec.base.authentication.PeriodicAuthenticator
import de.lorrotec.base.http.Endpoints
import de.lorrotec.base.view.crosslink.UrlCategorizer
import kotlinx.coroutines.MainCoroutineDispatcher
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal class PeriodicAuthenticatorProvider(
    private val appContext: Context
) : (Scope, DefinitionParameters) ->PeriodicAuthenticator {
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters): PeriodicAuthenticator =
        PeriodicAuthentication(
            handler = Handler(Looper.getMainLooper()),
            mainDispatcher = scope.get<MainCoroutineDispatcher>(),
            authenticationService = scope.get<AuthenticationService>(),
            endpoints = scope.get<Endpoints>(),
            sharedPreferences = scope.get<SharedPreferences>(),
            intervalInMinutes = BaseModule.AUTOMATIC_LOGIN_INTERVAL_IN_MINUTES,
            context = appContext,
            categorizer = scope.get<UrlCategorizer>()
        )
}
