package de.lorrotec.base.logger

import android.util.Log

/**
 * The app's log: every message goes to Android's log under the given name.
 */
object Logger {
    fun e(name: String, message: String) {
        Log.e(name, message)
    }

    fun d(name: String, message: String) {
        Log.d(name, message)
    }

    fun i(name: String, message: String) {
        Log.i(name, message)
    }
}
