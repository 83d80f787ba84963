/*
 * Contract for connecting an app restart to a lifecycle, plus the intent and bundle keys a
 * relaunch carries.
 */
package de.lorrotec.app.localization

import androidx.lifecycle.LifecycleOwner

interface AppRestart {
    fun connect(lifecycleOwner: LifecycleOwner)

    companion object {
        const val APP_BUNDLE_KEY = "app.bundle"
        const val RESTART_ID = "app.restart.id"
    }
}
