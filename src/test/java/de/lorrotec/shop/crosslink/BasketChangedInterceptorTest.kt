package de.lorrotec.shop.crosslink

import de.lorrotec.base.SHOP
import de.lorrotec.base.StandInShop
import de.lorrotec.base.acceptTermsAndSelectStandIn
import de.lorrotec.base.launch
import de.lorrotec.base.show
import de.lorrotec.base.waitFor
import de.lorrotec.shop.ShopFragment
import de.lorrotec.shop.request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BasketChangedInterceptorTest {

    @get:Rule
    val shop = StandInShop()

    @Test
    fun badgeShowsTheServersCountAndAPagesBasketChangeReReadsIt() {
        shop.start()
        acceptTermsAndSelectStandIn()
        // Two units are added in the session before launch, so the badge starts from a known count
        // of 2.
        shop.postForm("$SHOP/basket/add", "article" to "jacket-1001", "quantity" to "2")
        val activity = launch(millis = 50).get()
        waitFor("the count from the basket API", millis = 50) { activity.viewModel.getLatestBasketCount() == 2 }

        val webView = (activity.show(10) as ShopFragment).webView
        val page = shadowOf(webView)
        assertTrue(page.webViewClient.shouldOverrideUrlLoading(webView, request("es-app://basketChanged")))
        // The waits poll every 50 ms; the count is now read from the page through JavaScript, not
        // from the basket API.
        waitFor("the page asked for its count", millis = 50) { page.lastEvaluatedJavascript?.contains("esAppBasketCount") == true }
        // The value is a quoted JSON string, the form evaluateJavascript delivers; 5 differs from
        // the server's 2, so the page's value is the one that wins.
        page.lastEvaluatedJavascriptCallback.onReceiveValue("\"5\"")
        assertEquals(5, activity.viewModel.getLatestBasketCount())
    }
}
