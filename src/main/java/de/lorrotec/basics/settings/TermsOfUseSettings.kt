/*
 * Persists terms acceptance as a SharedPreferences boolean keyed per TOS_VERSION.
 */
package de.lorrotec.basics.settings

import android.content.SharedPreferences

class TermsOfUseSettings(private val sharedPreferences: SharedPreferences) :
    BasicsSettings {
    companion object {
        /**
         * A new TOS_VERSION gives a new key, so earlier acceptance reads as not accepted.
         */
        const val TOS_KEY = "tos_accepted_version_${BasicsSettings.TOS_VERSION}"
    }

    override fun hasNotAcceptedTos(): Boolean = !sharedPreferences.getBoolean(TOS_KEY, false)

    override fun updateTosAccepted() {
        sharedPreferences.edit().putBoolean(TOS_KEY, true).apply()
    }
}
