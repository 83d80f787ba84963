/*
 * Ties connectivity watching and periodic authentication to the app lifecycle. ON_START registers
 * the connection service, schedules authentication when the login condition holds, and subscribes
 * to connectivity changes so authentication is rescheduled after a reconnect. ON_STOP undoes all
 * three.
 */
package de.lorrotec.app.app

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import de.lorrotec.app.navigation.Screen
import de.lorrotec.base.authentication.PeriodicAuthenticator
import de.lorrotec.base.connection.ConnectionService
import de.lorrotec.base.functions.disposedBy
import de.lorrotec.base.functions.isProductionBuild
import de.lorrotec.base.http.Endpoints
import de.lorrotec.base.navigation.NavigationService

import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable

class ApplicationObserver(
    private val endpoints: Endpoints,
    private val periodicAuthenticator: PeriodicAuthenticator,
    private val connectionService: ConnectionService,
    private val navigationService: NavigationService,
    private val mainScheduler: Scheduler,
) : LifecycleObserver {

    private var disposables = CompositeDisposable()

    /**
     * Requires a production build or updated endpoints, a live connection, and an active screen
     * other than Screen.Foreign.
     */
    private fun shouldLoginWhenAppInForeground(): Boolean {
        return (isProductionBuild() || endpoints.updated) && connectionService.isConnected() && navigationService.getActiveScreen() != Screen.Foreign
    }

    private fun onForeground() {
        connectionService.register()
        if (shouldLoginWhenAppInForeground()) {
            periodicAuthenticator.schedule()
        }
        // distinctUntilChanged passes only changes in the value, and the isExecuting check keeps a
        // running authentication from being scheduled a second time.
        connectionService.getConnectivityChanged()
            .distinctUntilChanged()
            .observeOn(mainScheduler)
            .subscribe { isConnected: Boolean ->
                if (isConnected && shouldLoginWhenAppInForeground() && periodicAuthenticator.isExecuting.not()) {
                    periodicAuthenticator.schedule()
                }
            }.disposedBy(disposables)
    }

    private fun onBackground() {
        connectionService.unregister()
        periodicAuthenticator.unschedule()
        disposables.dispose()
        // A disposed CompositeDisposable disposes anything added later at once, so the next
        // foreground subscription needs a fresh one.
        disposables = CompositeDisposable()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        onForeground()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        onBackground()
    }
}
