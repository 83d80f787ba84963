package de.lorrotec.shop

import de.lorrotec.base.SHOP
import de.lorrotec.base.StandInShop
import de.lorrotec.base.acceptTermsAndSelectStandIn
import de.lorrotec.base.launch
import de.lorrotec.base.show
import de.lorrotec.base.view.crosslink.CrosslinkableWebViewFragment
import de.lorrotec.shop.view.search.SearchFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ShopFragmentTest {

    @get:Rule
    val shop = StandInShop()

    @Test
    fun shopCartAndSearchLoadTheirPagesAsTheAppAndTakeTheAppsLinks() {
        shop.start()
        acceptTermsAndSelectStandIn()
        // One activity serves all three loop passes; show returns the fragment displayed for each
        // screen id in turn.
        val activity = launch(millis = 50).get()
        for ((screen, type, page) in listOf(
            Triple(10, ShopFragment::class, "$SHOP/"),
            Triple(12, CartFragment::class, "$SHOP/basket"),
            Triple(14, SearchFragment::class, "$SHOP/search"),
        )) {
            // The cast throws ClassCastException for a screen that is not a web view fragment,
            // before the exact class is compared.
            val fragment = activity.show(screen) as CrosslinkableWebViewFragment
            assertEquals(type, fragment::class)
            val webView = shadowOf(fragment.webView)
            assertEquals(page, webView.lastLoadedUrl)
            // lastAdditionalHttpHeaders holds the extra headers passed with the last loadUrl, so
            // the header has to travel with the page load itself.
            assertEquals("app", webView.lastAdditionalHttpHeaders["X-Presented-In"])
            // the shop's interceptors take the page's es-app:// links, the web view never loads them
            assertTrue(webView.webViewClient.shouldOverrideUrlLoading(fragment.webView, request("es-app://back")))
        }
    }
}
