package de.lorrotec.app.app

import androidx.lifecycle.Lifecycle
import de.lorrotec.app.RecordingApp
import de.lorrotec.base.STAND_IN_HOST
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = RecordingApp::class)
class ESAppTest {

    private val app get() = RuntimeEnvironment.getApplication() as RecordingApp

    /** The app in the foreground for [millis] of the real clock, which the observer reads. */
    private fun foregroundFor(millis: Long) {
        app.appLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START)
        Thread.sleep(millis)
        app.appLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
    }

    @Test
    fun startRunsAnalyticsAndTracksForegroundTimesOverTenSeconds() {
        assertEquals(listOf("initializeServices"), app.analytics)
        assertEquals(1, app.appLifecycle.observerCount)

        foregroundFor(50)
        foregroundFor(10_300)
        assertEquals(2, app.analytics.size)
        val minutes = app.analytics[1].removePrefix("trackScreenTimeInMinutes[").removeSuffix("]").toDouble()
        assertTrue("$minutes", minutes in 0.17..0.2)

        // a server switch restarts Koin: the new observer replaces the old one, analytics starts again
        app.reinit(STAND_IN_HOST)
        assertEquals(1, app.appLifecycle.observerCount)
        assertEquals("initializeServices", app.analytics.last())
    }
}
