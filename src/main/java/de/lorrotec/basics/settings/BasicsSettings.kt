/*
 * Contract for checking and recording acceptance of the current terms version.
 */
package de.lorrotec.basics.settings

interface BasicsSettings {
    companion object {
        const val TOS_VERSION = 2
    }

    fun hasNotAcceptedTos(): Boolean

    fun updateTosAccepted()
}
