/*
 * Contract for connectivity tracking: query the state, start and stop monitoring, and observe
 * changes.
 */
package de.lorrotec.base.connection

import io.reactivex.Observable

interface ConnectionService {
    fun isConnected(): Boolean
    fun register()
    fun unregister()
    fun getConnectivityChanged(): Observable<Boolean>
}
