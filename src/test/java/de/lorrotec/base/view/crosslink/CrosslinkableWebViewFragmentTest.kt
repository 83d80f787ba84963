package de.lorrotec.base.view.crosslink

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.webkit.WebViewClient
import androidx.appcompat.app.AlertDialog
import de.lorrotec.base.SHOP
import de.lorrotec.base.StandInShop
import de.lorrotec.base.acceptTermsAndSelectStandIn
import de.lorrotec.base.idle
import de.lorrotec.base.launch
import de.lorrotec.base.scriptDone
import de.lorrotec.base.webScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class CrosslinkableWebViewFragmentTest {

    @get:Rule
    val shop = StandInShop()

    @Test
    fun screenLoadsItsUrlWithTheAppHeadersOnlyOnTheShopsHosts() {
        shop.start()
        acceptTermsAndSelectStandIn(manual = false)
        val app = launch().get()
        val home = app.webScreen
        val web = shadowOf(home.webView)
        // The header is compared with the installed package's version name, so the test holds for
        // any build version.
        val version = app.packageManager.getPackageInfo(app.packageName, 0).versionName
        assertEquals("$SHOP/esapp/menu?esAppHasLoggedIn=false", web.lastLoadedUrl)
        assertEquals(mapOf("X-Presented-In" to "app", "X-App-Version" to version), web.lastAdditionalHttpHeaders)
        assertEquals(View.INVISIBLE, home.webView.visibility) // until the page shows

        // on a shop page the language state is written first; a privacy link loads without its subcategory
        home.reloadIfUrlIsDifferent("$SHOP/privacy#cookies")
        assertTrue(web.lastEvaluatedJavascript.contains("localStorage.setItem('DE_mlState', 'de')"))
        // The new URL is expected as loaded only once the language script is done, and its
        // #cookies fragment is cut off.
        home.webView.scriptDone()
        assertEquals("$SHOP/privacy", web.lastLoadedUrl)
        assertEquals("app", web.lastAdditionalHttpHeaders["X-Presented-In"])

        // A host outside the shop loads as given and with no additional headers at all, which is
        // null rather than an empty map.
        home.reloadIfUrlIsDifferent("https://www.example.org/news")
        assertEquals("https://www.example.org/news", web.lastLoadedUrl)
        assertNull(web.lastAdditionalHttpHeaders)
    }

    @Test
    fun loadErrorAsksToRetryAndRetryingReloadsThePage() {
        shop.start()
        acceptTermsAndSelectStandIn(manual = false)
        val web = launch().get().webScreen.webView
        val url = shadowOf(web).lastLoadedUrl
        // The error is reported for the very URL the page loaded, so it counts as the page's own
        // error and not a sub-request's.
        shadowOf(web).webViewClient.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "no host", url)
        idle()
        assertTrue(web.inErrorState)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)

        // The positive button is the retry: the same URL loads again with the app header, and the
        // error state is cleared.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        web.scriptDone()
        assertFalse(dialog.isShowing)
        assertFalse(web.inErrorState)
        assertTrue(web.isLoading)
        assertEquals(url, shadowOf(web).lastLoadedUrl)
        assertEquals("app", shadowOf(web).lastAdditionalHttpHeaders["X-Presented-In"])
    }

    @Test
    fun hiddenTabShownWithAForcedUrlLoadsThatUrl() {
        shop.start()
        acceptTermsAndSelectStandIn(manual = false)
        val app = launch().get()
        app.navigationService.navigateTo(10)
        idle()
        val shopScreen = app.webScreen
        // Switching back to -10 leaves screen 10 inactive, while its web screen stays referenced
        // for the check below.
        app.navigationService.navigateTo(-10)
        idle()

        app.navigationService.navigateTo(10, Bundle().apply {
            putString("URL", "$SHOP/p/jacket-1001")
            putBoolean("FORCE_LOAD", true)
        })
        idle()
        shopScreen.webView.scriptDone()
        assertEquals("$SHOP/p/jacket-1001", shadowOf(shopScreen.webView).lastLoadedUrl)
    }
}
