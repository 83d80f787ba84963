/*
 * Calls unschedule on the given PeriodicAuthenticator; a null argument makes the call a no-op.
 */
package de.lorrotec.base.module

import de.lorrotec.base.authentication.PeriodicAuthenticator

internal object PeriodicAuthenticatorUnscheduler : (PeriodicAuthenticator?) -> Unit {
    override fun invoke(periodicAuthenticator: PeriodicAuthenticator?) {
        periodicAuthenticator?.unschedule()
    }
}
