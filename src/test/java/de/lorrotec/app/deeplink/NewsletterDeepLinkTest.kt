/*
 * Checks that NewsletterDeepLink.handleAsync leaves links it cannot resolve alone. The deep-link
 * object comes from a launched activity's Koin scope and is called from a coroutine.
 */
package de.lorrotec.app.deeplink

import de.lorrotec.app.result
import de.lorrotec.base.STAND_IN_HOST
import de.lorrotec.base.StandInShop
import de.lorrotec.base.acceptTermsAndSelectStandIn
import de.lorrotec.base.launch
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.scope.currentScope
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NewsletterDeepLinkTest {

    @get:Rule
    val shop = StandInShop()

    @Test
    fun linksWithoutANewsletterRedirectAreLeftAsTheyAre() {
        shop.start()
        acceptTermsAndSelectStandIn()
        val deepLinks = launch().get().currentScope.get<NewsletterDeepLink>()
        // handleAsync runs in a GlobalScope coroutine, and result() polls until the Deferred
        // completes.
        fun handle(url: String) = GlobalScope.async { deepLinks.handleAsync(url) }.result()

        // no redirect (the stand-in's 404), no newsletter host, no web link: left as they are
        assertTrue(handle("http://news.shop-example.de/nl/unknown") is RedirectResult.None)
        assertTrue(handle("$STAND_IN_HOST/de/de/basket") is RedirectResult.None)
        assertTrue(handle("mailto:news@shop-example.com") is RedirectResult.None)
        // Port 99999 lies beyond 65535, so the request fails and the result is Error rather than
        // None.
        assertTrue(handle("http://n.shop-example.com:99999/nl/spring") is RedirectResult.Error)
    }
}
