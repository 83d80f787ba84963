package de.lorrotec.base.webkit

import android.webkit.CookieManager
import de.lorrotec.base.SHOP
import de.lorrotec.base.StandInShop
import de.lorrotec.base.koin
import de.lorrotec.base.selectStandInShop
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.qualifier.named
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WebkitCookieManagerProxyTest {

    @get:Rule
    val shop = StandInShop()

    /**
     * Asks the shop's session endpoint through the native client, and use closes the response once
     * the body is read.
     */
    private fun loggedIn(): Boolean {
        val client = koin.get<OkHttpClient>(named("shopHttpClient"))
        val session = client.newCall(Request.Builder().url("$SHOP/api/esapp/session").build()).execute()
        return session.use { it.body!!.string() }.contains("\"isLoggedIn\":true")
    }

    @Test
    fun webViewsAndNativeCallsShareTheirCookiesAndPaymentCookiesAreBlanked() {
        shop.start()
        selectStandInShop(manual = false)
        val webViews = CookieManager.getInstance()
        shop.postForm("$SHOP/Anmeldung", "username" to "max@shop-example.com", "password" to "secret-max")
        val session = webViews.getCookie(SHOP)
        assertTrue(session, session.startsWith("SID="))
        assertTrue(loggedIn())

        // what the web views drop or set is what the native calls send
        webViews.removeAllCookies(null)
        assertEquals(false, loggedIn())
        webViews.setCookie(SHOP, session)
        assertTrue(loggedIn())

        webViews.setCookie("https://www.paypal.com", "TS=4711")
        webViews.setCookie("https://pay1.de", "pay=1")
        koin.get<EsCookieHandler>().invalidateThirdPartyCookies()
        // The cookie is kept by name with an empty value rather than removed.
        assertEquals("TS=", webViews.getCookie("https://www.paypal.com"))
        assertEquals("pay=", webViews.getCookie("https://pay1.de"))
        assertEquals(session, webViews.getCookie(SHOP))
    }
}
