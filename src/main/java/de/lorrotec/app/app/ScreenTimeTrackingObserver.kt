package de.lorrotec.app.app

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import de.lorrotec.base.analytics.AnalyticsService
import de.lorrotec.base.functions.msToSeconds
import de.lorrotec.base.functions.round
import de.lorrotec.base.functions.secondsToMinutes
import de.lorrotec.base.logger.Logger

/**
 * Handle lifecycle events of the application to track screen time.
 *
 * @property timeThresholdInSeconds specify the minimum time of activity to trigger a track
 * @property analyticsService to handle track event
 */
class ScreenTimeTrackingObserver(private val timeThresholdInSeconds: Int,
                                 private val analyticsService: AnalyticsService): LifecycleObserver {

    /**
     * Milliseconds since epoch, set on each ON_START; it stays 0.0 until the first one.
     */
    private var startTime: Double = 0.0

    companion object {
        val LOG_TAG = ScreenTimeTrackingObserver::class.java.simpleName
    }

    /**
     * Will be called by the lifecycle to start tracking when returning from background.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onForeground() {
        Logger.i(LOG_TAG, "app in foreground")
        startTime = System.currentTimeMillis().toDouble()
    }

    /**
     * Will be called by the lifecycle to stop tracking when going to background.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onBackground() {
        trackScreenTimeInMinutes()
        Logger.i(LOG_TAG, "app in background")
    }

    /**
     * Calculates the screen time in minutes with a precision of 2 decimals and notifies the
     * analytics service.
     */
    private fun trackScreenTimeInMinutes() {
        // For example, with a threshold of 60, a 150000 ms session gives 150 seconds and is
        // tracked as 2.5 minutes.
        val screenTimeInSeconds = (System.currentTimeMillis() - startTime).msToSeconds()
        // Strictly greater, so a session lasting exactly the threshold is not tracked.
        if(screenTimeInSeconds > timeThresholdInSeconds) {
            val screenTimeInMinutes = screenTimeInSeconds.secondsToMinutes().round(2)
            analyticsService.trackScreenTimeInMinutes(screenTimeInMinutes)
        }
    }

}
