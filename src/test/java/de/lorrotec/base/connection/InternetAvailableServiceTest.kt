/*
 * Checks that ConnectionService's probe goes through the proxy properties. The app turns offline
 * while the proxy port has no listener and back online once the port points at the server again,
 * and the connectivity progress indicator follows. RxClock puts the io and computation schedulers
 * on a test clock, so a probe runs only when the test advances it.
 */
package de.lorrotec.base.connection

import de.cydenor.smartprogressindicator.SpiController
import de.lorrotec.base.RxClock
import de.lorrotec.base.StandInShop
import de.lorrotec.base.koin
import de.lorrotec.base.proxyAnswersNothing
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.qualifier.named
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class InternetAvailableServiceTest {

    @get:Rule
    val shop = StandInShop()

    @get:Rule
    val rx = RxClock()

    @Test
    fun probeThroughTheProxyTurnsTheAppOfflineAndBackOnline() {
        shop.start()
        val connection = koin.get<ConnectionService>()
        val offlineIndicator = koin.get<SpiController>(named("connectivitySpiController"))
        val changes = mutableListOf<Boolean>()
        // Subscribing before register captures every change; distinct collapses repeated emissions
        // of the same state.
        connection.getConnectivityChanged().subscribe { changes += it }

        val standIn = proxyAnswersNothing()
        // The probes are scheduled from register on, so the port is swapped before it.
        connection.register()
        rx.probe(afterSeconds = 0)
        assertFalse(connection.isConnected())
        assertEquals(listOf(false), changes.distinct())
        assertTrue(offlineIndicator.indicatorVisible)

        // the next probe, ten seconds on, gets the stand-in's 204
        System.setProperty("http.proxyPort", standIn)
        rx.probe(afterSeconds = 10)
        assertTrue(connection.isConnected())
        assertEquals(listOf(false, true), changes.distinct())
        assertFalse(offlineIndicator.indicatorVisible)
    }
}
