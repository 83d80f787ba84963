/*
 * Builds an ApplicationObserver for Koin from the scope's endpoints, periodic authenticator and
 * connection service, plus the scheduler qualified "rxMainThread".
 */
package de.lorrotec.app.module

import de.lorrotec.app.app.ApplicationObserver
import de.lorrotec.base.authentication.PeriodicAuthenticator
import de.lorrotec.base.connection.ConnectionService
import de.lorrotec.base.http.Endpoints
import io.reactivex.Scheduler
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object ApplicationObserverDefinition :
    (Scope, DefinitionParameters) -> ApplicationObserver {
    /**
     * The navigation service is read from AppModule rather than the scope, so
     * AppModule.navigationService must be set before this definition is first resolved.
     */
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters): ApplicationObserver =
        ApplicationObserver(
            scope.get<Endpoints>(),
            scope.get<PeriodicAuthenticator>(),
            scope.get<ConnectionService>(),
            AppModule.navigationService,
            scope.get<Scheduler>(named("rxMainThread")),
        )
}
