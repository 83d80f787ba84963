/*
 * Checks the social wall screen under RecordingApp, whose analytics calls can be read back as
 * strings. One test follows the wall URL's filter list through the filter panel, which is opened
 * by the toolbar button and closed either by that button or by a tap beside the panel. The other
 * test follows links tapped on the wall: one link opens an installed app, and the tracked
 * interactions are compared in tap order. The wall URL is read only after the language-state
 * callback has been answered.
 */
package de.lorrotec.socialwall

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.Switch
import de.lorrotec.app.RecordingApp
import de.lorrotec.app.app.MainActivity
import de.lorrotec.app.navigation.Screen
import de.lorrotec.app.R as AppR
import de.lorrotec.base.StandInShop
import de.lorrotec.base.acceptTermsAndSelectStandIn
import de.lorrotec.base.http.Endpoints
import de.lorrotec.base.idle
import de.lorrotec.base.launch
import de.lorrotec.basics.RunningApp.installApp
import de.lorrotec.shop.request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * RecordingApp replaces the application so that app.analytics can be read in the second test.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = RecordingApp::class)
class SocialWallFragmentTest {

    @get:Rule
    val shop = StandInShop()

    /**
     * Navigates by the Social screen's id and idles the main looper before looking up the web
     * view.
     */
    private fun MainActivity.openSocialWall(): WebView {
        navigationService.navigateTo(Screen.Social.id)
        idle()
        return findViewById(R.id.socialWallWebView)
    }

    /** The URL that the wall loads once the language state is in its local storage. */
    private val WebView.loaded: String
        get() = shadowOf(this).run { lastEvaluatedJavascriptCallback?.onReceiveValue(null); lastLoadedUrl }

    private fun MainActivity.switchOff(filter: Int) {
        findViewById<View>(filter).findViewById<Switch>(R.id.filter_switch).isChecked = false
    }

    @Test
    fun wallLoadsWithItsFiltersAndClosingTheFilterPanelReloadsItWithTheChosenOnes() {
        shop.start()
        acceptTermsAndSelectStandIn()
        val activity = launch().get()
        val webView = activity.openSocialWall()
        // Only the prefix and suffix are checked, so the domain value between them is not fixed by
        // the test.
        val wall = "${Endpoints.SOCIAL_WALL_REVIEW_HOST}/social?domain="
        val loaded = webView.loaded
        assertTrue(loaded, loaded.startsWith(wall))
        // At first all three sources are on, joined by commas that are encoded as %2C.
        assertTrue(loaded, loaded.endsWith("&lang=de&filter=facebook%2Cinstagram%2Cyoutube"))

        // the toolbar's filter button opens the panel and closes it again, which applies it
        val filterButton = activity.findViewById<View>(AppR.id.rightToolbarButton)
        val panel = activity.findViewById<View>(R.id.filterView)
        // The first click opens the panel.
        filterButton.performClick()
        idle()
        assertEquals(View.VISIBLE, panel.visibility)
        // Turning off the first source removes it together with its following comma, so the new
        // URL is the first URL without facebook%2C.
        activity.switchOff(R.id.filterFacebook)
        filterButton.performClick()
        idle()
        assertEquals(View.GONE, panel.visibility)
        assertFalse(filterButton.isSelected)
        assertEquals(loaded.replace("facebook%2C", ""), webView.loaded)

        // a tap beside the open panel closes it too, and the filter button follows
        filterButton.performClick()
        idle()
        // Reopening the panel selects the button again; switching off youtube then leaves only
        // instagram.
        assertTrue(filterButton.isSelected)
        activity.switchOff(R.id.filterYoutube)
        // A click on hiddenTapButton closes the panel just as the toolbar button does.
        activity.findViewById<View>(R.id.hiddenTapButton).performClick()
        idle()
        assertEquals(View.GONE, panel.visibility)
        assertFalse(filterButton.isSelected)
        // Both sources are removed: facebook%2C, and %2Cyoutube because youtube was last in the
        // list.
        assertEquals(loaded.replace("facebook%2C", "").replace("%2Cyoutube", ""), webView.loaded)
    }

    @Test
    fun facebookLinksOpenTheFacebookAppAndNewsletterAndArticleLinksAreTracked() {
        shop.start()
        acceptTermsAndSelectStandIn()
        val activity = launch().get()
        val webView = activity.openSocialWall()
        val client = shadowOf(webView).webViewClient
        val app = RuntimeEnvironment.getApplication() as RecordingApp
        // on this device: Facebook and a browser; an app that is not there can't be started
        installApp("com.facebook.katana", "m.facebook.com")
        // checkActivities(true) makes startActivity fail for any intent that no installed activity
        // resolves.
        installApp("org.example.browser")
        shadowOf(app).checkActivities(true)

        // links that the user taps on the wall: Facebook's open its app, all are tracked
        assertTrue(client.shouldOverrideUrlLoading(webView, request("https://m.facebook.com/ExampleStorePage/posts/4711?ref=wall", gesture = true)))
        // Started activities are drained until the first ACTION_VIEW, skipping any others started
        // before it.
        val facebook = generateSequence { shadowOf(activity).nextStartedActivity }.first { it.action == Intent.ACTION_VIEW }
        assertEquals("com.facebook.katana", facebook.`package`)
        // The query string is dropped from the URL handed to the app.
        assertEquals("https://m.facebook.com/ExampleStorePage/posts/4711", facebook.dataString)

        client.shouldOverrideUrlLoading(webView, request("https://news.workwear-shop.example/issue-12?utm=wall", gesture = true))
        client.shouldOverrideUrlLoading(webView, request("http://www.shop-example.com/de/de/p/jacket-1001", gesture = true))
        // Each tapped link is tracked with a category and with its URL minus the query, in tap
        // order.
        assertEquals(listOf(
            "trackSocialWallInteraction[Facebook, https://m.facebook.com/ExampleStorePage/posts/4711]",
            "trackSocialWallInteraction[Newsletter, https://news.workwear-shop.example/issue-12]",
            "trackSocialWallInteraction[Artikel, http://www.shop-example.com/de/de/p/jacket-1001]",
        ), app.analytics.filter { it.startsWith("trackSocialWallInteraction") })

        // a link with a character not legal in a URI is handled like any other link, without a crash
        client.shouldOverrideUrlLoading(webView, request("https://www.example.org/wall/post|12", gesture = true))
    }
}
