/*
 * Persists whether the app has launched before in shared preferences. An absent key reads as true,
 * and setAppLaunchedAtLeastOnce stores false for every later launch.
 */
package de.lorrotec.app.app

import android.content.SharedPreferences

class ApplicationSettings(
    private val sharedPreferences: SharedPreferences
) {
    fun setAppLaunchedAtLeastOnce() {
        sharedPreferences
            .edit()
            .putBoolean(KEY_FIRST_APP_START, false)
            .apply()
    }

    fun isFirstLaunchAfterInstall(): Boolean {
        return sharedPreferences.getBoolean(KEY_FIRST_APP_START, true)
    }

    companion object {
        const val KEY_FIRST_APP_START = "key_first_app_start_yo"
    }
}
