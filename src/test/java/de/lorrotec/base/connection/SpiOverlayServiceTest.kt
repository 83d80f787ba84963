/*
 * Checks MainActivity's full-screen overlay. It shows while the home web view loads and hides once
 * the page is committed. While offline it shows with a headline, but only on a screen that needs
 * the connection. It stays up while the modal for an outside URL loads, even as other loading
 * sources finish. Loading is reported through named SpiController instances from Koin; offline
 * state comes from the probe on RxClock with the proxy port swapped.
 */
package de.lorrotec.base.connection

import android.view.View
import android.webkit.WebView
import android.widget.TextView
import de.cydenor.smartprogressindicator.SpiController
import de.lorrotec.app.R
import de.lorrotec.app.navigation.Screen
import de.lorrotec.basics.R as ModalR
import de.lorrotec.base.RxClock
import de.lorrotec.base.StandInShop
import de.lorrotec.base.acceptTermsAndSelectStandIn
import de.lorrotec.base.idle
import de.lorrotec.base.koin
import de.lorrotec.base.launch
import de.lorrotec.base.proxyAnswersNothing
import de.lorrotec.base.webScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.qualifier.named
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SpiOverlayServiceTest {

    @get:Rule
    val shop = StandInShop()

    @get:Rule
    val rx = RxClock()

    @Test
    fun overlayCoversTheScreenWhileLoadingAndWhileOfflineOnAScreenThatNeedsTheConnection() {
        shop.start()
        acceptTermsAndSelectStandIn(manual = false)
        val app = launch().get()
        val overlay = app.findViewById<View>(R.id.overlay)
        val headline = app.findViewById<TextView>(R.id.offlineOverlayHeadline)
        val home = app.webScreen.webView
        assertEquals(View.VISIBLE, overlay.visibility) // loading
        assertEquals(View.INVISIBLE, headline.visibility)
        // The shadow web view loads nothing, so the test calls onPageCommitVisible itself; the
        // one-second idle lets the overlay's hide run.
        shadowOf(home).webViewClient.onPageCommitVisible(home, shadowOf(home).lastLoadedUrl)
        idle(1000)
        assertEquals(View.INVISIBLE, overlay.visibility)

        // the workwear stores' overview works offline: the overlay stays off there; the home page needs the connection
        app.navigationService.handleUserSelectedNavigationItem(Screen.Workwearstore.id)
        idle(1000)
        // The probe now reports the connection lost, yet the overlay stays hidden because
        // Workwearstore works offline.
        val standIn = proxyAnswersNothing()
        rx.probe(afterSeconds = 0)
        assertEquals(View.INVISIBLE, overlay.visibility)
        // Switching to Home, which needs the connection, brings up the overlay with its offline
        // headline.
        app.navigationService.handleUserSelectedNavigationItem(Screen.Home.id)
        idle(1000)
        assertEquals(View.VISIBLE, overlay.visibility)
        assertEquals(View.VISIBLE, headline.visibility)
        assertEquals(app.getString(R.string.offline_overlay_headline_message), headline.text)
        // A clickable overlay consumes touches, so the screen below gets none.
        assertTrue(overlay.isClickable) // the screen below takes no touches

        System.setProperty("http.proxyPort", standIn)
        // The probe ten seconds on reaches the server again, and both overlay and headline hide.
        rx.probe(afterSeconds = 10)
        assertEquals(View.INVISIBLE, overlay.visibility)
        assertEquals(View.INVISIBLE, headline.visibility)
    }

    @Test
    fun overlayStaysWhileTheModalLoadsAndAPageOrANativeRequestFinishes() {
        shop.start()
        acceptTermsAndSelectStandIn(manual = false)
        val app = launch().get()
        val overlay = app.findViewById<View>(R.id.overlay)
        app.viewModel.transitionService.handleUrl("https://www.example.org/news")
        idle()
        // The modal web view sits inside the active fragment's view, under an id from the basics
        // module's resources.
        val modal = app.navigationService.activeFragment!!.requireView().findViewById<WebView>(ModalR.id.modalWebView)
        // Only the start of the page load is reported and it never finishes, so the modal keeps
        // the overlay up.
        shadowOf(modal).webViewClient.onPageStarted(modal, "https://www.example.org/news", null)
        idle(1000)

        // Each other source shows and hides its own token; hiding it must not take down the
        // overlay that the modal's load holds.
        for (source in listOf("webViewSpiController", "httpClientSpiController")) {
            val indicator = koin.get<SpiController>(named(source))
            val token = indicator.show()
            idle()
            indicator.hide(token)
            idle(1000)
            assertEquals(source, View.VISIBLE, overlay.visibility)
        }
    }
}
