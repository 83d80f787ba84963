package de.lorrotec.base.view.crosslink.interceptor

import android.webkit.WebResourceRequest
import android.webkit.WebView
import de.lorrotec.app.navigation.Screen
import de.lorrotec.app.transition.MainTransitionService
import de.lorrotec.base.SHOP
import de.lorrotec.base.StandInShop
import de.lorrotec.base.acceptTermsAndSelectStandIn
import de.lorrotec.base.idle
import de.lorrotec.base.koin
import de.lorrotec.base.launch
import de.lorrotec.base.view.crosslink.UrlCategorizer
import de.lorrotec.base.webScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CrosslinkInterceptorTest {

    @get:Rule
    val shop = StandInShop()

    @Test
    fun linkOfAnotherScreenOpensThatScreenAndAnExternalOneAnotherApp() {
        shop.start()
        acceptTermsAndSelectStandIn(manual = false)
        val app = launch().get()
        val home = app.webScreen.webView
        val client = shadowOf(home).webViewClient

        // other schemes go to another app, decoded, with a "+" kept
        assertTrue(client.shouldOverrideUrlLoading(home, "mailto:service%40shop-example.com"))
        assertTrue(client.shouldOverrideUrlLoading(home, "tel:+49301234"))
        idle()
        val started = generateSequence { shadowOf(app).nextStartedActivity }.map { it.dataString }.toList()
        assertTrue(started.containsAll(listOf("mailto:service@shop-example.com", "tel:+49301234")))

        // a product clicked in Home opens Shop, a basket link there the basket
        assertTrue(client.shouldOverrideUrlLoading(home, "$SHOP/p/x-1"))
        idle()
        assertEquals(Screen.Shop, app.navigationService.getActiveScreen())
        val web = app.webScreen.webView
        assertEquals("$SHOP/p/x-1", shadowOf(web).lastLoadedUrl)
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "$SHOP/basket"))
        idle()
        assertEquals(Screen.Cart, app.navigationService.getActiveScreen())
        assertEquals("$SHOP/basket", shadowOf(app.webScreen.webView).lastLoadedUrl)
    }

    /** Takes the app's own links, and counts how often it is reset. */
    private class AppLinks : RequestInterceptor, ReseteableInterceptor {
        var resets = 0
        override fun invalidate() { resets++ }
        override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?) = null
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?) = false
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?) = url!!.startsWith("es-app://")
    }

    @Test
    fun basketAndPaymentPagesKeepOutsideLinksAndInterceptorsComeBeforeTransitions() {
        val categorizer = koin.get<UrlCategorizer>()
        val transitions = MainTransitionService(categorizer).apply { screenIdProvider = { Screen.Cart.id } }
        val external = mutableListOf<String>()
        transitions.onExternalDestination.subscribe { external += it }
        val links = AppLinks()
        val onBasket = CrosslinkInterceptor(Screen.Cart.id, categorizer, transitions, listOf(links))
        val page = WebView(RuntimeEnvironment.getApplication()).apply { loadUrl("$SHOP/basket") }

        // the basket keeps pages outside the shop (a bank's check) in its web view; mail still leaves
        assertFalse(onBasket.shouldOverrideUrlLoading(page, "https://www.example.org/3ds"))
        assertTrue(onBasket.shouldOverrideUrlLoading(page, "mailto:service@shop-example.com"))
        assertEquals(listOf("mailto:service@shop-example.com"), external)
        // payment redirects stay, and the interceptors are not asked
        assertFalse(onBasket.shouldOverrideUrlLoading(page, "https://www.paypal.com/checkoutnow?token=1"))
        assertEquals(0, links.resets)
        // the app's links go to the interceptors first
        assertTrue(onBasket.shouldOverrideUrlLoading(page, "es-app://basketChanged"))
        // a page the screen shows itself is no transition: the interceptors start over
        assertFalse(onBasket.shouldOverrideUrlLoading(page, "$SHOP/basket?step=2"))
        assertEquals(1, links.resets)

        // leaving a payment page for a page outside the shop stays in the web view on any screen
        transitions.screenIdProvider = { Screen.Shop.id }
        val onShop = CrosslinkInterceptor(Screen.Shop.id, categorizer, transitions, listOf(links))
        page.loadUrl("https://www.paypal.com/checkoutnow?token=1")
        assertFalse(onShop.shouldOverrideUrlLoading(page, "https://www.example.org/return"))
        page.loadUrl("$SHOP/")
        assertTrue(onShop.shouldOverrideUrlLoading(page, "https://www.example.org/return"))
    }
}
