package de.lorrotec.shop.crosslink

import de.lorrotec.base.SHOP
import de.lorrotec.base.StandInShop
import de.lorrotec.base.acceptTermsAndSelectStandIn
import de.lorrotec.base.launch
import de.lorrotec.base.show
import de.lorrotec.shop.ShopFragment
import de.lorrotec.shop.request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BackInterceptorTest {

    @get:Rule
    val shop = StandInShop()

    @Test
    fun backLinkGoesBackAndTheNextPageLoadIsFetchedNatively() {
        shop.start()
        acceptTermsAndSelectStandIn()
        // Screen 10 is cast to ShopFragment; its shadow exposes the history, the goBack count and
        // the client the fragment installed.
        val webView = (launch(millis = 50).get().show(10) as ShopFragment).webView
        val page = shadowOf(webView)
        val client = page.webViewClient

        // without history the link is only taken
        assertTrue(client.shouldOverrideUrlLoading(webView, request("es-app://back")))
        assertEquals(0, page.goBackInvocations)

        // Two entries put the product page after the shop root, so there is an earlier page to
        // return to.
        page.pushEntryToHistory("$SHOP/")
        page.pushEntryToHistory("$SHOP/jacket-1001")
        assertTrue(client.shouldOverrideUrlLoading(webView, request("es-app://back")))
        assertEquals(1, page.goBackInvocations)
        // a tap is no back navigation's load; the page load after it is fetched by the app
        assertNull(client.shouldInterceptRequest(webView, request("$SHOP/", gesture = true)))
        val response = client.shouldInterceptRequest(webView, request("$SHOP/"))!!
        assertEquals("text/html", response.mimeType)
        // The body is checked for a text that the product page contains.
        assertTrue(response.data.reader().readText().contains("Add to basket"))
        // only that one
        assertNull(client.shouldInterceptRequest(webView, request("$SHOP/")))
    }
}
