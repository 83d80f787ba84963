/*
 * Checks the server-choice screen, 203, that a preview build shows at launch. A preset button sets
 * the Endpoints server and social wall hosts, starts the PeriodicAuthenticator and navigates to
 * home. OK requires a typed host and rejects an empty field with a toast. Setup starts the
 * StandInShop rule and marks the terms accepted through BasicsSettings, so launch goes straight to
 * the server choice; the assertions read the Koin-held Endpoints and the URL the home WebView last
 * loaded.
 */
package de.lorrotec.basics.prototype

import android.widget.Button
import android.widget.EditText
import de.lorrotec.base.STAND_IN_HOST
import de.lorrotec.base.StandInShop
import de.lorrotec.base.authentication.PeriodicAuthenticator
import de.lorrotec.base.http.Endpoints
import de.lorrotec.base.idle
import de.lorrotec.base.koin
import de.lorrotec.base.launch
import de.lorrotec.basics.R
import de.lorrotec.basics.RunningApp.activeScreenId
import de.lorrotec.basics.RunningApp.screen
import de.lorrotec.basics.home.HomeFragment
import de.lorrotec.basics.settings.BasicsSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PrototypeTest {

    @get:Rule
    val shop = StandInShop()

    @Before
    fun termsAccepted() {
        shop.start() // every preset host is reached through the stand-in, as its proxy
        koin.get<BasicsSettings>().updateTosAccepted()
    }

    @Test
    fun aPresetServerServesTheAppAndThePeriodicLogin() {
        val activity = launch().get()
        // a preview build asks for its server first
        assertEquals(203, activity.activeScreenId)
        val periodicLogin = koin.get<PeriodicAuthenticator>()
        // Nothing logs in periodically before a server is chosen.
        assertFalse(periodicLogin.isExecuting)

        activity.findViewById<Button>(R.id.protoBtnQa).performClick()
        // The click alone starts the authenticator, before any idle.
        assertTrue(periodicLogin.isExecuting)
        val endpoints = koin.get<Endpoints>()
        assertEquals("https://qa.shop-example.com/de", endpoints.serverUrl)
        assertEquals(Endpoints.SOCIAL_WALL_REVIEW_HOST, endpoints.socialWallUrl)
        idle()
        assertEquals(-10, activity.activeScreenId)
        // Home loads the server's menu path for language en, marked as not logged in.
        assertEquals("https://qa.shop-example.com/de/en/esapp/menu?esAppHasLoggedIn=false",
            shadowOf(activity.screen<HomeFragment>(-10).webView).lastLoadedUrl)
    }

    @Test
    fun aTypedHostIsNeededAndReachedOverTheChosenScheme() {
        val activity = launch().get()
        val ok = activity.findViewById<Button>(R.id.protoBtnOk)
        // OK with an empty host field: a toast appears, the screen stays on 203 and Endpoints is
        // never updated.
        ok.performClick()
        idle()
        assertEquals(activity.getString(R.string.invalid_host_message), ShadowToast.getTextOfLatestToast())
        assertEquals(203, activity.activeScreenId)
        val endpoints = koin.get<Endpoints>()
        assertFalse(endpoints.updated)

        activity.findViewById<EditText>(R.id.etProtoServerHost).setText("www.shop-example.com")
        ok.performClick()
        idle()
        assertEquals("$STAND_IN_HOST/de", endpoints.serverUrl)
        assertEquals(Endpoints.SOCIAL_WALL_PRODUCTION_HOST, endpoints.socialWallUrl)
        // a typed host is never the production server: it may ask for Basic auth
        assertFalse(endpoints.isProductionUrl)
        assertEquals("$STAND_IN_HOST/de/en/esapp/menu?esAppHasLoggedIn=false",
            shadowOf(activity.screen<HomeFragment>(-10).webView).lastLoadedUrl)
    }
}
