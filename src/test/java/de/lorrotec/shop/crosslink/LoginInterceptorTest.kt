package de.lorrotec.shop.crosslink

import android.util.Base64
import de.lorrotec.base.SHOP
import de.lorrotec.base.StandInShop
import de.lorrotec.base.acceptTermsAndSelectStandIn
import de.lorrotec.base.authentication.CredentialStore
import de.lorrotec.base.authentication.Credentials
import de.lorrotec.base.authentication.PeriodicAuthenticator
import de.lorrotec.base.koin
import de.lorrotec.base.launch
import de.lorrotec.base.show
import de.lorrotec.base.waitFor
import de.lorrotec.shop.api.BasketDataResult
import de.lorrotec.shop.api.BasketDataService
import de.lorrotec.shop.child
import de.lorrotec.shop.preferences
import de.lorrotec.shop.recordRequests
import de.lorrotec.shop.request
import de.lorrotec.shop.settle
import de.lorrotec.shop.view.profile.AccountFragment
import de.lorrotec.shop.view.profile.LoginFragment
import kotlinx.coroutines.runBlocking
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LoginInterceptorTest {

    @get:Rule
    val shop = StandInShop()

    /**
     * NO_WRAP keeps the Base64 free of line breaks inside the URL; the JSON is built by a string
     * template, so quotes in the values are not escaped.
     */
    private fun loginEvent(user: String, password: String) = "es-app://login=" + Base64.encodeToString(
        """{"username":"$user","password":"$password"}""".toByteArray(), Base64.NO_WRAP
    )

    /**
     * Blocks until the count for the de store arrives; the cast fails if the fetch is not a
     * Success.
     */
    private fun basketCount() = runBlocking {
        (koin.get<BasketDataService>().fetchBasketCount("de").await() as BasketDataResult.Success).data.count
    }

    /**
     * The count runs under the list's own monitor so that it does not race with requests being
     * recorded; only paths ending in api/esapp/session are counted.
     */
    private fun List<Request>.sessionChecks() = synchronized(this) { count { it.url.encodedPath.endsWith("api/esapp/session") } }

    @Test
    fun webLoginIsStoredEncryptedOnceTheSessionConfirmsItAndTheBasketIsMerged() {
        shop.start()
        acceptTermsAndSelectStandIn()
        // the account keeps a basket from an earlier session; this session has one of its own
        shop.postForm("$SHOP/Anmeldung", "username" to "max@shop-example.com", "password" to "secret-max")
        shop.postForm("$SHOP/basket/add", "article" to "trousers-2002")
        // The merge ties the article added above to the account before the logout starts a new
        // anonymous session.
        shop.postForm("$SHOP/api/basket/basket/merge")
        shop.get("$SHOP/Abmeldung")
        // This session adds 2 more, so after the merge the account holds 1 + 2 = 3, the count the
        // test waits for at its end.
        shop.postForm("$SHOP/basket/add", "article" to "jacket-1001", "quantity" to "2")
        val activity = launch(millis = 50).get()
        // the re-login checks that the start and the first connectivity report (a second later) begin end first
        Thread.sleep(1_100)
        waitFor("the start-up re-login checks", millis = 50) { !koin.get<PeriodicAuthenticator>().isExecuting }
        // While logged out, screen 17 is an AccountFragment whose child is the LoginFragment.
        val webView = ((activity.show(17) as AccountFragment).child as LoginFragment).webView
        val page = shadowOf(webView)

        assertTrue(page.webViewClient.shouldOverrideUrlLoading(webView, request(loginEvent("max@shop-example.com", "secret-max"))))
        // The shadow web view runs no scripts, so the test then sends the form's post to the
        // server itself.
        assertTrue(page.lastEvaluatedJavascript.contains("window.loginIframe.submit()"))
        // the page's login form is sent and the shop answers with its logged=true page
        shop.postForm("$SHOP/Anmeldung", "username" to "max@shop-example.com", "password" to "secret-max")
        // The return value is not asserted; reaching the logged=true URL is what starts the
        // session check and the storage.
        page.webViewClient.shouldOverrideUrlLoading(webView, request("$SHOP/esapp/menu?logged=true"))

        // The password key appearing marks the storage as done; the next line checks that no
        // stored value equals the plain password.
        waitFor("the credentials stored", millis = 50) { preferences.getString("password", null) != null }
        assertFalse(preferences.all.values.contains("secret-max"))
        // Reading back through CredentialStore must give the same pair that was typed.
        val stored = runBlocking { koin.get<CredentialStore>().getAsync().await() }
        assertEquals(Credentials("max@shop-example.com", "secret-max"), stored)
        waitFor("the baskets merged", millis = 50) { basketCount() == 3 }
    }

    @Test
    fun nothingIsStoredForABrokenPayloadOrASessionThatIsNotLoggedIn() {
        shop.start()
        // Recording starts before launch, so every session check sent after this point is logged.
        val sent = recordRequests()
        acceptTermsAndSelectStandIn()
        val activity = launch(millis = 50).get()
        val webView = ((activity.show(17) as AccountFragment).child as LoginFragment).webView
        val page = shadowOf(webView)

        // a payload that is no login is taken, but the page's form is not sent
        assertTrue(page.webViewClient.shouldOverrideUrlLoading(webView, request("es-app://login=bm8gbG9naW4=")))
        // orEmpty covers the case in which no JavaScript was evaluated at all.
        assertFalse(page.lastEvaluatedJavascript.orEmpty().contains("loginIframe"))

        // the form is sent with a wrong password: the session stays logged out, the page's logged=true is not trusted
        page.webViewClient.shouldOverrideUrlLoading(webView, request(loginEvent("max@shop-example.com", "wrong")))
        shop.postForm("$SHOP/Anmeldung", "username" to "max@shop-example.com", "password" to "wrong")
        // This count is the baseline, so a higher count later proves that a check ran after the
        // logged=true link, not during start-up.
        val checks = sent.sessionChecks()
        page.webViewClient.shouldOverrideUrlLoading(webView, request("$SHOP/esapp/menu?logged=true"))
        waitFor("the session asked", millis = 50) { sent.sessionChecks() > checks }
        // settle gives the handling of the check's answer time to finish before the test asserts
        // that no password was written.
        settle()
        assertNull(preferences.getString("password", null))
    }
}
