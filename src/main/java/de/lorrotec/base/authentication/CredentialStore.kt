/*
 * Holds Credentials behind async read and store calls, with a blocking presence check beside the
 * async one, and clear.
 */
package de.lorrotec.base.authentication

import kotlinx.coroutines.Deferred

interface CredentialStore {
    fun hasCredentialsAsync(): Deferred<Boolean>
    fun hasCredentials(): Boolean
    fun getAsync(): Deferred<Credentials?>
    fun storeAsync(credentials: Credentials): Deferred<Unit>
    fun clear()
}
