/*
 * Checks the URL categorizer and the URL provider as the app's dependency container builds them
 * from the shipped configuration. The categorizer sorts a URL into a screen category by host,
 * country path and path. Another language of the same shop still counts as the shop, while another
 * country's shop counts as external. The provider builds each screen's start URL from the current
 * language.
 */
package de.lorrotec.base.view.crosslink

import de.lorrotec.base.koin
import de.lorrotec.base.localization.Localization
import de.lorrotec.base.localization.UrlProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UrlCategorizerTest {

    /**
     * This is the shop's base with its country segment, and the language segment follows it in
     * most URLs below.
     */
    private val shop = "https://www.shop-example.com/de"

    @Test
    fun shippedConfigCategorizesShopForeignExternalAndUnknownUrls() {
        val categorizer = koin.get<UrlCategorizer>()

        assertEquals(Category.Product, categorizer.categorize("$shop/de/p/softshell-jacket-123"))
        assertEquals(Category.Cart, categorizer.categorize("$shop/de/basket"))
        assertEquals(Category.Search, categorizer.categorize("$shop/de/search?query=hose"))
        assertEquals(Category.Login, categorizer.categorize("$shop/Anmeldung"))
        assertEquals(Category.Home, categorizer.categorize("$shop/de/esapp/menu"))
        assertEquals(Category.Shop, categorizer.categorize("$shop/de"))
        assertEquals(Category.ProductCategory, categorizer.categorize("$shop/de/workwear/jackets"))
        // another language of the same shop is still the shop's page
        assertEquals(Category.Cart, categorizer.categorize("$shop/en/basket"))
        assertEquals(Category.Foreign, categorizer.categorize("https://www.example.org/news"))
        assertEquals(Category.External, categorizer.categorize("mailto:service@shop-example.com"))
        // the shop of another country is left to the browser
        assertEquals(Category.External, categorizer.categorize("https://www.shop-example.com/at/de/basket"))
        // A shop path that fits none of the shop's categories is Unknown, not Shop.
        assertEquals(Category.Unknown, categorizer.categorize("$shop/de/a/b/c/d"))

        assertTrue(categorizer.isEsHost("$shop/de/"))
        assertFalse(categorizer.isEsHost("https://www.example.org/"))
        assertTrue(categorizer.isThankYouPage("$shop/de/checkout/thankyou?order=1"))
    }

    @Test
    fun screensStartAtTheConfiguredUrlsOfTheCurrentLanguage() {
        // The language is set first because every start URL below carries it as a path segment.
        koin.get<Localization>().language = "de"
        val urls = koin.get<UrlProvider>()

        assertEquals("$shop/de/", urls.default(10))
        assertEquals("$shop/de/basket", urls.default(12))
        assertEquals("$shop/de/Anmeldung", urls.default(171))
        assertEquals("$shop/de/esapp/menu", urls.default(-10))
    }
}
