/*
 * Contract for a background login that can be started, stopped and queried.
 */
package de.lorrotec.base.authentication

interface PeriodicAuthenticator {
    fun schedule()
    fun unschedule()
    val isExecuting: Boolean
    fun isLoggedIn() : Boolean
}
