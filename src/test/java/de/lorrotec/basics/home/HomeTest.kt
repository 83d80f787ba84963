package de.lorrotec.basics.home

import android.app.Dialog
import android.content.DialogInterface
import android.preference.PreferenceManager
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import de.lorrotec.base.STAND_IN_HOST
import de.lorrotec.base.StandInShop
import de.lorrotec.base.acceptTermsAndSelectStandIn
import de.lorrotec.base.authentication.AuthenticationService
import de.lorrotec.base.authentication.Credentials
import de.lorrotec.base.idle
import de.lorrotec.base.koin
import de.lorrotec.base.launch
import de.lorrotec.base.waitFor
import de.lorrotec.basics.R
import de.lorrotec.basics.RunningApp.activeScreenId
import de.lorrotec.basics.RunningApp.screen
import de.lorrotec.stubs.server.ShopServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class HomeTest {

    @get:Rule
    val shop = StandInShop()

    @Before
    fun standInShopWithTermsAccepted() {
        shop.start()
        acceptTermsAndSelectStandIn()
    }

    private val home = "$STAND_IN_HOST/de/de/esapp/menu"

    private val preferences get() = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())

    /**
     * Uses commit rather than apply, so the values are written before the next launch reads them.
     */
    private fun remoteMinimum(version: String, applyFrom: Long) = preferences.edit()
            .putString(HomeFragment.KEY_REMOTE_VERSION, version).putLong(HomeFragment.KEY_APPLY_FROM, applyFrom).commit()

    @Test
    fun homePageTellsWhetherTheAppHasLoggedIn() {
        val activity = launch().get()
        assertEquals(-10, activity.activeScreenId)
        val webView = shadowOf(activity.screen<HomeFragment>(-10).webView)
        assertEquals("$home?esAppHasLoggedIn=false", webView.lastLoadedUrl)

        shop.postForm("$STAND_IN_HOST/de/de/Anmeldung", "username" to "max@shop-example.com", "password" to "secret-max")
        val login = koin.get<AuthenticationService>()
            .storeCredentialsIfLoggedInAsync(Credentials("max@shop-example.com", "secret-max"), true, null)
        // Both conditions are needed: the login must have completed, and the language script must
        // have been evaluated, since its callback is completed below.
        waitFor { login.isCompleted && webView.lastEvaluatedJavascript != null }
        idle()
        // the shop's page is reloaded once the language state is in its local storage
        webView.lastEvaluatedJavascriptCallback.onReceiveValue(null)
        assertEquals("$home?esAppHasLoggedIn=true", webView.lastLoadedUrl)
    }

    @Test
    fun anInstalledVersionBelowTheRemoteMinimumMustBeUpdatedOnceItApplies() {
        // the stand-in's Remote Config answers a minimum above the app's 1.0.0 that applies since a minute ago
        val applyFrom = System.currentTimeMillis() - 60_000
        val remote = ShopServer.start(0, mapOf("min_version_android" to "1.0.1-beta", "apply_from" to applyFrom))
        System.setProperty("http.proxyPort", remote.port().toString())
        launch()
        // the app's own fetch at its start has stored them
        waitFor("the remote minimum") { preferences.contains(HomeFragment.KEY_APPLY_FROM) }
        remote.stop()
        assertEquals("1.0.1-beta", preferences.getString(HomeFragment.KEY_REMOTE_VERSION, null))
        assertEquals(applyFrom, preferences.getLong(HomeFragment.KEY_APPLY_FROM, 0))

        // the next start
        val activity = launch().get()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        assertEquals(activity.getString(R.string.mandatory_update_title), dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text)
        // no way around it: the page stays unloaded and the dialog can't be cancelled
        assertNull(shadowOf(activity.screen<HomeFragment>(-10).webView).lastLoadedUrl)
        dialog.onBackPressed()
        assertTrue(dialog.isShowing)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The positive button opens the app's store page in the Play Store app without closing the
        // dialog.
        val store = shadowOf(activity).nextStartedActivity
        assertEquals("market://details?id=de.lorrotec.app", store.dataString)
        assertEquals("com.android.vending", store.`package`)
        assertTrue(dialog.isShowing)
    }

    @Test
    fun theSameVersionOrAMinimumNotYetApplyingLetsTheHomePageLoad() {
        // the app's own fetch at its start has stored the stand-in's minimum (the app's version) before these
        waitFor("the app's own fetch") { preferences.contains(HomeFragment.KEY_APPLY_FROM) }
        // There are two cases: the app's own version written as "1.0", and "2.0.0" that applies
        // only a day (86,400,000 ms) from now. Each version doubles as the assertion message.
        for ((version, applyFrom) in listOf("1.0" to 0L, "2.0.0" to System.currentTimeMillis() + 86_400_000)) {
            remoteMinimum(version, applyFrom)
            val activity = launch().get()
            assertNull(version, ShadowDialog.getLatestDialog()?.takeIf(Dialog::isShowing))
            assertNotNull(version, shadowOf(activity.screen<HomeFragment>(-10).webView).lastLoadedUrl)
            activity.finish()
        }
    }
}
