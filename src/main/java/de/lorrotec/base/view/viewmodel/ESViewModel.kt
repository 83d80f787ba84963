/*
 * Base view model that forwards login state and connectivity to the SharedViewModel. It exposes
 * both the current values and observables of their changes, so subclasses never reach into the
 * shared model for them.
 */
package de.lorrotec.base.view.viewmodel

import androidx.lifecycle.ViewModel

import de.lorrotec.base.authentication.LoginState
import de.lorrotec.base.view.shared.SharedViewModel

import io.reactivex.Observable

open class ESViewModel(protected val sharedViewModel: SharedViewModel) : ViewModel() {
    fun isLoggedInObservable(): Observable<LoginState> = sharedViewModel.loginStateChanged
    fun isLoggedIn(): Boolean = sharedViewModel.isLoggedIn()
    val onConnectivityChanged: Observable<Boolean>
        get() = sharedViewModel.onConnectivityChanged
    fun isConnected(): Boolean = sharedViewModel.isConnected()
}
