package de.lorrotec.shop.crosslink

import de.lorrotec.base.SHOP
import de.lorrotec.base.StandInShop
import de.lorrotec.base.start
import de.lorrotec.base.waitFor
import de.lorrotec.shop.ShopFragment
import de.lorrotec.shop.pointApp
import de.lorrotec.shop.request
import de.lorrotec.shop.show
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
        shop.pointApp()
        shop.postForm("$SHOP/basket/add", "article" to "jacket-1001", "quantity" to "2")
        val activity = start(millis = 50)
        waitFor("the count from the basket API", millis = 50) { activity.viewModel.getLatestBasketCount() == 2 }

        val webView = (activity.show(10) as ShopFragment).webView
        val page = shadowOf(webView)
        assertTrue(page.webViewClient.shouldOverrideUrlLoading(webView, request("es-app://basketChanged")))
        waitFor("the page asked for its count", millis = 50) { page.lastEvaluatedJavascript?.contains("esAppBasketCount") == true }
        page.lastEvaluatedJavascriptCallback.onReceiveValue("\"5\"")
        assertEquals(5, activity.viewModel.getLatestBasketCount())
    }
}
