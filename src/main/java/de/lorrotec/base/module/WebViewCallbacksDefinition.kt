/*
 * Gathers what WebViewState.Callbacks needs from the scope: the named main-thread Handler, the
 * ConnectionService, and the basket and menu-visibility event streams.
 */
package de.lorrotec.base.module

import android.os.Handler
import de.lorrotec.base.connection.ConnectionService
import de.lorrotec.base.view.crosslink.WebViewState
import io.reactivex.Observable
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object WebViewCallbacksDefinition : Function2<Scope, DefinitionParameters, WebViewState.Callbacks> {

    override fun invoke(scope: Scope, definition: DefinitionParameters): WebViewState.Callbacks {
        val mainHandler: Handler = scope.get(named(BaseModule.NAMED_MAIN_HANDLER))
        val connectionService: ConnectionService = scope.get()
        // Both streams are resolved by qualifier but typed as plain Observables, so these
        // callbacks can only listen and cannot emit. The menu qualifier is the same one
        // MenuVisibilityEventInterceptorDefinition resolves as a PublishSubject.
        val basketChanged: Observable<Int> = scope.get(named(BaseModule.NAMED_BASKET_CHANGED_SUBJECT))
        val menuVisibilityChanged: Observable<Boolean> = scope.get(named(BaseModule.NAMED_MENU_VISIBILITY_CHANGED_SUBJECT))

        return WebViewState.Callbacks(
            mainHandler,
            connectionService,
            basketChanged,
            menuVisibilityChanged
        )
    }
}
