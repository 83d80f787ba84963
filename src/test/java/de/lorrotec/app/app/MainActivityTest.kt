/*
 * Drives MainActivity under Robolectric with RecordingApp, which records every call to the
 * analytics service. The StandInShop rule serves as the shop. Each test sets up state through koin
 * or acceptTermsAndSelectStandIn, then launches the activity and feeds it URLs, intents, back
 * presses or activity results. It reads the outcome from the current screen id, fragment tags,
 * started intents, toasts and recorded analytics, after waiting with idle, looper idling or
 * waitFor.
 */
package de.lorrotec.app.app

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.content.SharedPreferences
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import de.lorrotec.app.R
import de.lorrotec.app.RecordingApp
import de.lorrotec.app.navigation.Screen
import de.lorrotec.app.result
import de.lorrotec.base.STAND_IN_HOST
import de.lorrotec.base.StandInShop
import de.lorrotec.base.acceptTermsAndSelectStandIn
import de.lorrotec.base.authentication.AuthenticationService
import de.lorrotec.base.authentication.Credentials
import de.lorrotec.base.http.Endpoints
import de.lorrotec.base.idle
import de.lorrotec.base.koin
import de.lorrotec.base.launch
import de.lorrotec.base.navigation.OnBackPressedListener
import de.lorrotec.base.view.crosslink.CrosslinkWebChromeClient
import de.lorrotec.base.waitFor
import de.lorrotec.basics.home.HomeFragment
import de.lorrotec.basics.menu.NavigationWheel
import de.lorrotec.basics.settings.BasicsSettings
import de.lorrotec.basics.welcome.WelcomeContainerFragment
import de.lorrotec.shop.api.BasketDataResult
import de.lorrotec.shop.api.BasketDataService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.scope.currentScope
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = RecordingApp::class)
class MainActivityTest {

    /**
     * This is a rule, so each test gets its own shop. Tests that need the shop's answers call
     * start themselves.
     */
    @get:Rule
    val shop = StandInShop()

    private val app get() = RuntimeEnvironment.getApplication() as RecordingApp

    /**
     * Reads the screen id the activity's navigation service holds now. Every screen assertion goes
     * through it.
     */
    private fun MainActivity.screenId() = navigationService.getCurrentScreenId()

    @Test
    fun startShowsWelcomeUntilTheTermsAreAcceptedAndAServerIsChosenThenHome() {
        // In a fresh state the terms are not accepted, so Welcome is current, shown by the
        // fragment tagged "20".
        launch().get().let {
            assertEquals(Screen.Welcome.id, it.screenId())
            assertTrue(it.supportFragmentManager.findFragmentByTag("20") is WelcomeContainerFragment)
        }
        // Accepting the terms alone still lands on Welcome; a server must be chosen as well.
        koin.get<BasicsSettings>().updateTosAccepted()
        assertEquals(Screen.Welcome.id, launch().get().screenId())

        // the server chosen on the prototype screen
        koin.get<Endpoints>().update(STAND_IN_HOST, Endpoints.SOCIAL_WALL_REVIEW_HOST, "de", "de", true)
        // With both done, Home is current and its fragment, tagged "-10", is visible.
        launch().get().let {
            assertEquals(Screen.Home.id, it.screenId())
            assertTrue(it.supportFragmentManager.findFragmentByTag("-10")!!.isVisible)
            assertTrue(it.supportFragmentManager.findFragmentByTag("-10") is HomeFragment)
        }
    }

    @Test
    fun backFollowsTheCrosslinkHistoryClosesTheWheelAsksTheListenersThenExitsOnTheSecondPress() {
        acceptTermsAndSelectStandIn()
        val activity = launch().get()
        // a link to the shop, then one on its page to the basket: the shop is kept in the crosslink history
        activity.viewModel.transitionService.handleUrl("$STAND_IN_HOST/de/de/workwear/jackets")
        idle()
        activity.viewModel.transitionService.handleUrl("$STAND_IN_HOST/de/de/basket")
        idle()
        assertEquals(Screen.Cart.id, activity.screenId())

        activity.onBackPressed()
        idle()
        assertEquals(Screen.Shop.id, activity.screenId())

        // A click on the menu container opens the navigation wheel. A second of looper time lets
        // its posted work run before isOpen is checked.
        activity.findViewById<View>(R.id.menuContainer).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val wheel = activity.findViewById<NavigationWheel>(R.id.navigationWheel)
        assertTrue(wheel.isOpen())
        // While the wheel is open, back closes it instead of navigating.
        activity.onBackPressed()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertFalse(wheel.isOpen())

        val asked = mutableListOf<String>()
        // first takes the press by returning true; last lets it pass by returning false.
        val first = object : OnBackPressedListener { override fun onBackPressed() = true.also { asked += "first" } }
        val last = object : OnBackPressedListener { override fun onBackPressed() = false.also { asked += "last" } }
        activity.addOnBackPressedListener(first)
        activity.addOnBackPressedListener(last)
        activity.onBackPressed()
        assertEquals(listOf("last", "first"), asked) // newest first, up to the one that takes it
        activity.removeOnBackPressedListener(first)
        activity.removeOnBackPressedListener(last)
        assertEquals(0, ShadowToast.shownToastCount())

        // With no history, no open wheel and no listeners left, the first press only shows the
        // exit hint.
        activity.onBackPressed()
        assertEquals(activity.getString(R.string.app_exit_hint), ShadowToast.getTextOfLatestToast())
        // a second press counts within a second only
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        // This press comes after the one-second window, so it counts as a first press again: a
        // second hint toast and no finish.
        activity.onBackPressed()
        assertEquals(2, ShadowToast.shownToastCount())
        assertFalse(activity.isFinishing)
        // This press comes within a second of the previous one, so it finishes the activity.
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun deepLinksFromViewIntentsAndPushesOpenTheirScreenNewsletterLinksAfterTheirRedirect() {
        shop.start()
        acceptTermsAndSelectStandIn()
        // A cold start by a view intent opens Cart, and the activity clears the intent's data once
        // it has handled it.
        val controller = launch(Intent(Intent.ACTION_VIEW, Uri.parse("$STAND_IN_HOST/de/de/basket")))
        val activity = controller.get()
        assertEquals(Screen.Cart.id, activity.screenId())
        assertNull(activity.intent.data)

        // A push's link arrives as the deepLink extra of a new intent. The extra is removed once
        // handled, as the next assert checks.
        controller.newIntent(Intent().putExtra("deepLink", "$STAND_IN_HOST/de/de/search?query=jacke"))
        waitFor("search screen") { activity.screenId() == Screen.Search.id }
        assertFalse(activity.intent.hasExtra("deepLink"))

        // news.shop-example.de/nl/jacket answers a HEAD with 302 to a product page of the shop
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("http://news.shop-example.de/nl/jacket")))
        waitFor("shop screen") { activity.screenId() == Screen.Shop.id }

        // login pages are opened but not tracked
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("$STAND_IN_HOST/de/de/Anmeldung")))
        waitFor("account screen") { activity.screenId() == Screen.Account.id }
        // Each entry is the method name followed by its argument list. The text after the last ",
        // ", without the "]", is therefore the last argument: an entry ending in ", Cart]" gives
        // Cart. The newsletter link is tracked as ProductCategory, and Account is absent.
        assertEquals(listOf("Cart", "Search", "ProductCategory"),
            app.analytics.filter { it.startsWith("trackDeepLink") }.map { it.substringAfterLast(", ").trimEnd(']') })
    }

    @Test
    fun deepLinksGoToOtherAppsBeforeTheTermsAreAcceptedAndTheServerRootToTheBrowser() {
        // Registers an app for a plain web intent, so the package manager has a handler to pass
        // the link to.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).addResolveInfoForIntent(
            Intent(Intent.ACTION_VIEW, Uri.parse("https://www.google.de")),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "org.example.browser"; name = "Browser" } })
        // a cold start by a link before the terms are accepted: the link goes to a browser, the app closes
        val link = "$STAND_IN_HOST/de/de/basket"
        val activity = launch(Intent(Intent.ACTION_VIEW, Uri.parse(link))).get()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals("org.example.browser", started.`package`)
        assertEquals(link, started.dataString)
        assertTrue(activity.isFinishing)

        // the server's root page
        acceptTermsAndSelectStandIn()
        val controller = launch()
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("$STAND_IN_HOST/de/")))
        val browser = shadowOf(controller.get()).nextStartedActivity
        // The root page is handed on with a selector that asks for the browser category, instead
        // of being opened in the app.
        assertTrue(browser.selector!!.hasCategory(Intent.CATEGORY_APP_BROWSER))
        assertEquals("$STAND_IN_HOST/de/", browser.dataString)
    }

    @Test
    fun pushOpenIsTrackedWithItsReactionTimeExceptWhenComingBackFromRecents() {
        // google.sent_time lies 90,000 ms in the past, which is 1.5 minutes, the second argument
        // trackPush is expected to get.
        val push = Intent().putExtra("google.message_id", "m-1").putExtra("title", "Sale")
            .putExtra("google.sent_time", System.currentTimeMillis() - 90_000)
        acceptTermsAndSelectStandIn()
        // The push is launched as a copy, so push itself keeps its extras for the second launch
        // after the activity removes them from its own intent.
        val activity = launch(Intent(push)).get()
        val tracked = app.analytics.single { it.startsWith("trackPush") }
        // take(19) keeps exactly "trackPush[Sale, 1.5", so the digits that depend on how long the
        // test ran are not compared.
        assertEquals("trackPush[Sale, 1.5", tracked.take(19))
        assertFalse(activity.intent.hasExtra("google.message_id"))

        // the same push's intent again, as the recent apps list starts it
        launch(push.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY))
        assertEquals(1, app.analytics.count { it.startsWith("trackPush") })
    }

    @Test
    fun loginIsToldToAnalyticsAndMergesTheBasketOnTheBasicAuthServer() {
        shop.start("preview", "secret")
        acceptTermsAndSelectStandIn()
        launch()
        // the Basic credentials as the Basic auth dialog leaves them once the server accepted them
        koin.get<SharedPreferences>().edit().putString("basic_auth_header_confirmed", "preview")
            .putString("basic_auth_password_confirmed", "secret").commit()
        // the app's first connectivity report (debounced by a second) starts a session check; let it pass before
        // the login, which it would end while the login's credentials are not stored yet
        repeat(40) { idle(); Thread.sleep(50) }
        val baskets = koin.get<BasketDataService>()
        // Reads the basket count through the API. Any result other than Success fails the cast.
        fun count() = (baskets.fetchBasketCountAuthorized("preview", "secret", "de").result() as BasketDataResult.Success).data.count
        val user = "username" to "erika@shop-example.com"
        val password = "password" to "secret-erika"
        // an earlier session left trousers in the account's basket
        shop.postForm("$STAND_IN_HOST/de/de/Anmeldung", user, password)
        shop.postForm("$STAND_IN_HOST/de/de/basket/add", "article" to "trousers-2002")
        baskets.mergeBasketAuthorized("preview", "secret", "de").result()
        shop.get("$STAND_IN_HOST/de/de/Abmeldung")
        shop.postForm("$STAND_IN_HOST/de/de/basket/add", "article" to "jacket-1001", "quantity" to "2")
        assertEquals(2, count())

        // the web login, captured by the shop screen at once
        shop.postForm("$STAND_IN_HOST/de/de/Anmeldung", user, password)
        koin.get<AuthenticationService>().storeCredentialsIfLoggedInAsyncAuthorized("preview", "secret",
            Credentials(user.second, password.second), true, null).result()
        // The user properties are polled for. Once the first has arrived, the other two are
        // checked at once.
        waitFor("login in analytics") { "setUserProperty[authenticated, 1]" in app.analytics }
        assertTrue("setUserProperty[push_enabled, 1]" in app.analytics)
        assertTrue("setUserProperty[data_privacy_enabled, 1]" in app.analytics)
        // The merge after the login adds the account's trousers to the two jackets: 2 + 1 = 3.
        waitFor("basket merged") { count() == 3 }
    }

    @Test
    fun filesChosenForAnUploadReachTheWebPageAndAResumeWithoutAChoiceCancelsIt() {
        acceptTermsAndSelectStandIn()
        val controller = launch()
        val activity = controller.get()
        val client = activity.currentScope.get<CrosslinkWebChromeClient>()
        val answers = mutableListOf<List<Uri>?>()
        // Minimal FileChooserParams for one file of any type, chosen through an ACTION_GET_CONTENT
        // intent.
        val params = object : WebChromeClient.FileChooserParams() {
            override fun getMode() = MODE_OPEN
            override fun getAcceptTypes() = arrayOf("*/*")
            override fun isCaptureEnabled() = false
            override fun getTitle() = null
            override fun getFilenameHint() = null
            override fun createIntent() = Intent(Intent.ACTION_GET_CONTENT).setType("*/*")
        }
        // the web page's file input, as the WebView hands it to the chrome client
        val file = Uri.parse("content://files/cv.pdf")
        // true means the client has taken the request. The callback records each answer as a list,
        // or as null.
        assertTrue(client.onShowFileChooser(WebView(activity), { answers += it?.toList() }, params))
        val request = shadowOf(activity).nextStartedActivityForResult
        // An activity result that carries one URI reaches the page as a one-element list.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(file))
        assertEquals(listOf(listOf(file)), answers)

        // back from the chooser without a result: the resume answers the page with nothing
        client.onShowFileChooser(WebView(activity), { answers += it?.toList() }, params)
        // Pausing and resuming without an activity result answers the pending chooser with null.
        controller.pause().resume()
        assertEquals(listOf(listOf(file), null), answers)
    }
}
