package de.lorrotec.base.webkit

import android.webkit.CookieManager
import android.webkit.WebView
import de.cydenor.smartprogressindicator.SpiController
import de.lorrotec.app.navigation.Screen
import de.lorrotec.base.SHOP
import de.lorrotec.base.StandInShop
import de.lorrotec.base.acceptTermsAndSelectStandIn
import de.lorrotec.base.idle
import de.lorrotec.base.koin
import de.lorrotec.base.launch
import de.lorrotec.base.waitFor
import de.lorrotec.base.webScreen
import de.lorrotec.shop.request
import java.net.URLEncoder
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.qualifier.named
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NativeRequestExecutorTest {

    @get:Rule
    val shop = StandInShop()

    /** The basket screen's web view, the app started on the stand-in. */
    private fun cartWebView(): WebView {
        shop.start()
        acceptTermsAndSelectStandIn(manual = false)
        val app = launch().get()
        app.navigationService.navigateTo(Screen.Cart.id)
        idle()
        return app.webScreen.webView
    }

    @Test
    fun formPostOfThePageReachesTheServerNativelyAndItsAnswerIsShown() {
        val web = cartWebView()
        // The payload is form-encoded, as the page would post it.
        val form = JSONObject().put("action", "$SHOP/basket/add").put("payload", "article=jacket-1001&quantity=2")

        // True means the web view doesn't load the link itself; the post runs asynchronously,
        // hence the waitFor.
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "es-app://post=" + URLEncoder.encode(form.toString(), "UTF-8")))
        waitFor { shadowOf(web).lastLoadDataWithBaseURL != null }
        val shown = shadowOf(web).lastLoadDataWithBaseURL
        assertEquals("$SHOP/basket", shown.baseUrl) // where the server's redirect led
        assertTrue(shown.data, shown.data.contains("<li>2 x jacket-1001</li>"))
        // the session that the server opened for the basket is the web views' too
        assertTrue(CookieManager.getInstance().getCookie(SHOP).startsWith("SID="))
    }

    @Test
    fun requestsThatTheHttpClientCannotSendEndAsErrorsAndHideTheIndicator() {
        val web = cartWebView()
        val indicator = koin.get<SpiController>(named("httpClientSpiController"))
        // The ftp scheme is one the HTTP client can't send, so the request fails after the
        // indicator has been shown.
        val form = JSONObject().put("action", "ftp://www.shop-example.com/basket/add").put("payload", "article=jacket-1001")

        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "es-app://post=" + URLEncoder.encode(form.toString(), "UTF-8")))
        // Both states are awaited in turn, so the test fails if the indicator is never shown as
        // well as if it stays.
        waitFor("the indicator shown", millis = 50) { indicator.indicatorVisible }
        waitFor("the indicator hidden", millis = 50) { !indicator.indicatorVisible }
        // a page's request for a data address is left to the web view
        assertNull(koin.get<NativeRequestExecutor>()[request("data:text/html,<p>jacket</p>")])
    }
}
