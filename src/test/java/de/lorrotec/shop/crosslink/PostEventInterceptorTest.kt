package de.lorrotec.shop.crosslink

import de.lorrotec.base.SHOP
import de.lorrotec.base.StandInShop
import de.lorrotec.base.acceptTermsAndSelectStandIn
import de.lorrotec.base.koin
import de.lorrotec.base.launch
import de.lorrotec.base.show
import de.lorrotec.base.waitFor
import de.lorrotec.shop.CartFragment
import de.lorrotec.shop.ShopFragment
import de.lorrotec.shop.api.BasketDataResult
import de.lorrotec.shop.api.BasketDataService
import de.lorrotec.shop.preferences
import de.lorrotec.shop.recordRequests
import de.lorrotec.shop.request
import de.lorrotec.shop.settle
import kotlinx.coroutines.runBlocking
import okhttp3.Request
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.URLEncoder

@RunWith(RobolectricTestRunner::class)
class PostEventInterceptorTest {

    @get:Rule
    val shop = StandInShop()

    /**
     * The whole JSON is form-encoded into the URL; the payload inside it is itself a form-encoded
     * string.
     */
    private fun postEvent(action: String, payload: String) =
        "es-app://post=" + URLEncoder.encode("""{"action":"$action","payload":"$payload"}""", "UTF-8")

    /**
     * Only POSTs are kept, so GET page loads don't disturb single() or the destructuring below.
     */
    private fun List<Request>.posts() = synchronized(this) { filter { it.method == "POST" } }

    private fun basketCount() = runBlocking {
        (koin.get<BasketDataService>().fetchBasketCount("de").await() as BasketDataResult.Success).data.count
    }

    @Test
    fun formPostIsSentNativelyAsTheAppAndItsResultOpensTheScreenItBelongsTo() {
        shop.start()
        val sent = recordRequests()
        acceptTermsAndSelectStandIn()
        val activity = launch(millis = 50).get()
        val webView = (activity.show(10) as ShopFragment).webView
        val client = shadowOf(webView).webViewClient

        assertTrue(client.shouldOverrideUrlLoading(webView, request(postEvent("/de/basket/add", "article=jacket-1001&quantity=2"))))
        waitFor("the basket page opened", millis = 50) { activity.navigationService.activeFragment is CartFragment }

        val post = sent.posts().single()
        // The relative action /de/basket/add is sent to SHOP followed by /basket/add.
        assertEquals("$SHOP/basket/add", post.url.toString())
        assertEquals("app", post.header("X-Presented-In"))
        val app = RuntimeEnvironment.getApplication()
        // X-App-Version must equal the installed package's versionName.
        assertEquals(app.packageManager.getPackageInfo(app.packageName, 0).versionName, post.header("X-App-Version"))
        // The body is written into an okio Buffer and read back; the payload is sent unchanged.
        assertEquals("article=jacket-1001&quantity=2", Buffer().also { post.body!!.writeTo(it) }.readUtf8())
        // Two units of one article give a count of 2.
        assertEquals(2, basketCount())
    }

    @Test
    fun emptyActionPostsToThePageShownThereAndAFailedPostShowsNothing() {
        shop.start()
        val sent = recordRequests()
        acceptTermsAndSelectStandIn()
        val activity = launch(millis = 50).get()
        val webView = (activity.show(10) as ShopFragment).webView
        val client = shadowOf(webView).webViewClient

        // a link to a product page stays on the shop screen; a form there without an action posts to that page,
        // and as no other screen takes the answer, the page shows it
        client.shouldOverrideUrlLoading(webView, request("$SHOP/p/jacket-1001"))
        shadowOf(webView).lastEvaluatedJavascriptCallback.onReceiveValue(null) // the page took the language state
        // An empty action posts to the URL the web view is on, which here is the product page.
        assertTrue(client.shouldOverrideUrlLoading(webView, request(postEvent("", "quantity=1"))))
        waitFor("the answer shown", millis = 50) { shadowOf(webView).lastLoadDataWithBaseURL != null }
        assertEquals("$SHOP/p/jacket-1001", sent.posts().single().url.toString())
        val shown = shadowOf(webView).lastLoadDataWithBaseURL
        // The answer is shown with the product page as its base URL, so relative links in it
        // resolve against that page.
        assertEquals("$SHOP/p/jacket-1001", shown.baseUrl)
        // The heading shows that the displayed data is the server's answer for that path.
        assertTrue(shown.data.contains("<h1>p/jacket-1001</h1>"))
        assertTrue(activity.navigationService.activeFragment is ShopFragment)

        // a broken event is only taken; a refused POST (no article) shows nothing; the next post event is sent again
        assertTrue(client.shouldOverrideUrlLoading(webView, request("es-app://post=%7Bbroken")))
        // An absolute action is used as given; without an article the shop refuses the post.
        assertTrue(client.shouldOverrideUrlLoading(webView, request(postEvent("$SHOP/basket/add", "quantity=1"))))
        // Two posts now exist, the product page post and this refused one; the broken event sent
        // nothing.
        waitFor("the refused post", millis = 50) { sent.posts().size == 2 }
        settle()
        // That this post still goes through shows that the failed one left nothing pending.
        assertTrue(client.shouldOverrideUrlLoading(webView, request(postEvent("/de/basket/add", "article=cap-7"))))
        waitFor("the basket page opened", millis = 50) { activity.navigationService.activeFragment is CartFragment }
        // Only the article from this post is in the basket, so the refused post added nothing and
        // the count is 1.
        assertEquals(1, basketCount())
        // The last shown answer is still the product page's, so the refused post displayed
        // nothing.
        assertEquals("$SHOP/p/jacket-1001", shadowOf(webView).lastLoadDataWithBaseURL.baseUrl)
    }

    @Test
    fun onANonProductionServerOnlyItsOwnHostGetsTheBasicAuthAndThePagesHeaders() {
        // The server is started with a name and a password; the confirmed preferences below hold
        // the same pair.
        shop.start("preview", "secret")
        val sent = recordRequests()
        acceptTermsAndSelectStandIn()
        // commit writes synchronously, so the values are in place before launch reads them.
        preferences.edit().putString("basic_auth_header_confirmed", "preview")
            .putString("basic_auth_password_confirmed", "secret").commit()
        val activity = launch(millis = 50).get()
        val webView = (activity.show(10) as ShopFragment).webView
        val client = shadowOf(webView).webViewClient

        // The post to the other host is sent first so that the destructuring below gets it as the
        // first element.
        client.shouldOverrideUrlLoading(webView, request(postEvent("http://www.other-example.org/form", "a=1")))
        // Waiting and settling before the second post keeps the order of the two posts fixed.
        waitFor("the post to another host", millis = 50) { sent.posts().size == 1 }
        settle()
        client.shouldOverrideUrlLoading(webView, request(postEvent("/de/basket/add", "article=jacket-1001")))
        waitFor("the basket page opened", millis = 50) { activity.navigationService.activeFragment is CartFragment }

        val (foreign, own) = sent.posts()
        // Neither the Authorization nor the Accept-Language header goes to the other host, but
        // X-Presented-In still does.
        assertNull(foreign.header("Authorization"))
        assertNull(foreign.header("Accept-Language"))
        assertEquals("app", foreign.header("X-Presented-In"))
        // The own host gets both the language header and the Authorization header.
        assertEquals("de-DE", own.header("Accept-Language"))
        assertEquals("Basic cHJldmlldzpzZWNyZXQ=", own.header("Authorization"))
    }
}
