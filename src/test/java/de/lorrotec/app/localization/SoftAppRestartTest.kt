/*
 * Checks the soft restart after a locale change. The activity finishes, a new Koin container
 * replaces the old one, and a MainActivity intent is started that lands on Home with the new
 * value. For a logged-in user, a country change first asks in a dialog, then loads the logout
 * page, and restarts once that page has finished.
 */
package de.lorrotec.app.localization

import android.content.DialogInterface
import android.webkit.WebView
import androidx.appcompat.app.AlertDialog
import de.lorrotec.app.app.MainActivity
import de.lorrotec.app.navigation.Screen
import de.lorrotec.app.result
import de.lorrotec.base.STAND_IN_HOST
import de.lorrotec.base.StandInShop
import de.lorrotec.base.acceptTermsAndSelectStandIn
import de.lorrotec.base.authentication.AuthenticationService
import de.lorrotec.base.authentication.Credentials
import de.lorrotec.base.idle
import de.lorrotec.base.koin
import de.lorrotec.base.launch
import de.lorrotec.base.localization.Localization
import de.lorrotec.base.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SoftAppRestartTest {

    @get:Rule
    val shop = StandInShop()

    @Test
    fun languageChangeRestartsTheAppWithKoinAnewAndTheScreenKept() {
        acceptTermsAndSelectStandIn()
        val activity = launch().get()
        // Keeps the container from before the change, to show that the restart replaced it instead
        // of reusing it.
        val koinBefore = koin
        koin.get<Localization>().language = "en"
        idle()

        assertTrue(activity.isFinishing)
        assertNotSame(koinBefore, GlobalContext.get().koin)
        val restart = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, restart.component!!.className)
        // Robolectric only records the started intent, so the test launches it itself.
        val restarted = launch(restart).get()
        assertEquals(Screen.Home.id, restarted.navigationService.getCurrentScreenId())
        assertEquals("en", koin.get<Localization>().language)
    }

    @Test
    fun countryChangeOfALoggedInUserAsksFirstThenLogsOutAndRestarts() {
        shop.start()
        acceptTermsAndSelectStandIn()
        // logged in before the start, so that the app's own session check at its start finds the session
        shop.postForm("$STAND_IN_HOST/de/de/Anmeldung", "username" to "max@shop-example.com", "password" to "secret-max")
        val authentication = koin.get<AuthenticationService>()
        authentication.storeCredentialsIfLoggedInAsync(Credentials("max@shop-example.com", "secret-max"), true, null).result()
        val activity = launch().get()
        assertTrue(authentication.isLoggedIn())

        koin.get<Localization>().country = "at"
        idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Nothing restarts until the dialog's positive button is pressed.
        assertFalse(activity.isFinishing)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        // the logout page, loaded as the logout web view loads it (its WebView only records the URL here)
        val logoutPage = authentication.javaClass.getDeclaredField("logoutWebView").apply { isAccessible = true }
            .get(authentication) as WebView
        waitFor("logout page") { shadowOf(logoutPage).lastLoadedUrl != null }
        // The shop is called with that URL so the session really ends. onPageFinished is then
        // called by hand, since this WebView never finishes a load.
        shop.get(shadowOf(logoutPage).lastLoadedUrl)
        logoutPage.webViewClient.onPageFinished(logoutPage, "$STAND_IN_HOST/de/de/esapp/menu")
        waitFor("restart") { activity.isFinishing }
        // After the restart the user is logged out and the new country is kept.
        assertFalse(authentication.isLoggedIn())
        assertEquals("at", koin.get<Localization>().country)
    }
}
