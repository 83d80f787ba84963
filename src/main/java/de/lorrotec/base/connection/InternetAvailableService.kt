/*
 * Tracks whether the device is really online by combining a periodic internet ping with the
 * Android network state. The result is published through a BehaviorSubject that starts as true.
 * register starts the monitoring and unregister disposes it, and the registered flag turns
 * repeated calls into no-ops. Readers either query isConnected for the latest value or subscribe
 * to getConnectivityChanged. That stream debounces changes, delivers them on the main scheduler
 * and refreshes or hides the progress indicator through the controller.
 */
package de.lorrotec.base.connection

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo

import com.github.pwittchen.reactivenetwork.library.rx2.Connectivity
import com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork
import com.github.pwittchen.reactivenetwork.library.rx2.internet.observing.InternetObservingSettings

import de.lorrotec.base.functions.disposedBy
import de.cydenor.smartprogressindicator.IndicatorToken
import de.cydenor.smartprogressindicator.SpiController

import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

import java.util.concurrent.TimeUnit

class InternetAvailableService(private val context: Context,
                               private val mainThreadScheduler : Scheduler,
                               private val connectivityManager: ConnectivityManager,
                               private val controller: SpiController) : ConnectionService {

    private var registered = false
    private var disposables = CompositeDisposable()
    private var token: IndicatorToken = IndicatorToken.empty()
    private val connectivitySubject = BehaviorSubject.createDefault<Boolean>(true)

    /**
     * Built once on first access, so all callers share the same chain. The 1000 ms debounce drops
     * states that change again within a second: false at 0 ms followed by true at 400 ms yields
     * only true. The doOnNext side effect runs once for each subscriber.
     */
    private val connectivityChangedObservable : Observable<Boolean> by lazy {
        connectivitySubject.debounce(1000, TimeUnit.MILLISECONDS).observeOn(mainThreadScheduler).doOnNext {
            if (!it) {
                controller.refresh(token)
            } else {
                controller.hide(token)
            }
        }
    }
    override fun getConnectivityChanged() = connectivityChangedObservable

    private fun isAtLeastConnectedToNetwork() : Boolean {
        return connectivityManager.activeNetworkInfo?.isConnected ?: false
    }

    /**
     * Returns the latest published state. The network check is only a fallback for when the
     * subject holds no value.
     */
    override fun isConnected() = connectivitySubject.value ?: isAtLeastConnectedToNetwork()

    override fun register() {
        if (registered) return
        if (!connectivitySubject.hasValue()) {
            connectivitySubject.onNext(isAtLeastConnectedToNetwork())
        }
        subscribeToPingInterval()
        registered = true
    }

    private fun subscribeToPingInterval() {
        val connection = InternetObservingStrategyWithProxy({
            System.getProperty("http.proxyHost")
        }, {
            System.getProperty("http.proxyPort")?.toInt()
        })
        // Pings every 10 s with a 15 s timeout; any ping error reports offline, on the main thread
        // like the combined state below.
        val observableInternet = ReactiveNetwork
                .observeInternetConnectivity(InternetObservingSettings.builder().interval(10000).
                        timeout(15000).errorHandler { _, _ ->
                            mainThreadScheduler.scheduleDirect { connectivitySubject.onNext(false) }
                        }.
                        strategy(
                                connection).build())

        val observableNetwork = ReactiveNetwork
                .observeNetworkConnectivity(context)

        // combineLatest emits only after both sources have emitted once, and it reports online
        // only when both agree. For example, a successful ping together with a DISCONNECTED
        // network state gives false.
        Observable.combineLatest<Boolean, Connectivity, Boolean>(
                observableInternet,
                observableNetwork,
                BiFunction { isConnectedToInternet, connectivity ->
                    isConnectedToInternet && connectivity.state() == NetworkInfo.State.CONNECTED
                }).subscribeOn(Schedulers.io()).observeOn(mainThreadScheduler).subscribe { isConnectedToInternet ->
            connectivitySubject.onNext(isConnectedToInternet)
        }.disposedBy(disposables)
    }

    override fun unregister() {
        if (!registered) return
        registered = false
        unsubscribeFromPingInterval()
    }

    /**
     * A disposed CompositeDisposable disposes anything added to it later, so it is replaced to let
     * a later register subscribe again.
     */
    private fun unsubscribeFromPingInterval() {
        if (disposables.size() > 0) {
            disposables.dispose()
            disposables = CompositeDisposable()
        }
    }
}
